/*
 * Runs the sign-in screen, which slides between several frames: a main menu, username and
 * password, pass code, phone confirmation and one-time code. Username and OTP sign-in both end in
 * fetchAppInfo, which stores the returned app info and opens MainActivity when user info is
 * present. Pass-code sign-in stores the phone number, reference and token from the server in
 * lateinit fields. The OTP screen and its countdown read those fields later, so a pass-code
 * request must succeed before the OTP request or the countdown runs. Frame changes happen when a
 * slide-out animation ends, and Back picks its target from whichever frame is shown first in a
 * fixed order.
 */
package app.cyrolor.com.Activity.Login

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import app.baseui.BaseActivity
import app.dialog.MessageDialog
import app.cyrolor.com.Activity.Register.RegisterActivity
import app.cyrolor.com.Activity.Main.MainActivity
import app.cyrolor.com.R
import app.cyrolor.com.UI.InputMaskedTextView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.data.RvpAppInfo
import app.cyrolor.com.data.RvpDraft
import app.cyrolor.com.services.RvpLG01LoginByUsername
import app.cyrolor.com.services.RvpLG02LoginByPassCode
import app.cyrolor.com.services.RvpLG03ConfirmOTP
import app.cyrolor.com.services.RvpOA02GetAppInfo
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.theApplication
import app.media.ImageUtils
import anim.ViewSwitchListener
import app.command.callbacks.InvalidFieldFilter
import guard.ClickGuard
import viewutil.FormValidator

import com.jcminarro.roundkornerlayout.RoundKornerFrameLayout

/**
 * Activity whose public on* methods take a View and are called from layout click handlers; most
 * start with ClickGuard.guard on the clicked view before doing anything else.
 */
class LoginActivity : BaseActivity() {

    companion object {
        const val BUSY = 0
    }

    // --- UI Elements ---
    private lateinit var scrollView: ScrollView

    // Views
    private lateinit var loginMainView: LinearLayout
    /**
     * Getter for the main menu frame, used in this class wherever that frame is shown, hidden or
     * animated.
     */
    fun getLoginMainView() = loginMainView
    private lateinit var loginByUsernameView: LinearLayout
    private lateinit var confirmPhoneNumberView: LinearLayout
    private lateinit var confirmOtpView: LinearLayout
    private lateinit var loginPassCodeView: LinearLayout
    /**
     * Getter for the pass-code frame; SlideToOtpListener also uses it to hide that frame.
     */
    fun getLoginPassCodeView() = loginPassCodeView

    // Input Fields & Buttons
    private lateinit var sendOtpButton: Button
    private lateinit var newOtpButton: Button
    private lateinit var passCodeButton: Button
    private lateinit var phoneNumberInput: InputMaskedTextView
    private lateinit var usernameInput: InputTextView
    private lateinit var passwordInput: InputTextView
    private lateinit var passCodeInput: InputTextView
    private lateinit var otpInput: InputTextView

    // Text Views
    private lateinit var phoneNumberTextView: TextView
    private lateinit var refTextView: TextView
    /**
     * Public and lateinit, so reading it before onCreate assigns it throws; onClickRegister shows
     * it after a short delay and hides it again.
     */
    lateinit var frameRegisterType: com.jcminarro.roundkornerlayout.RoundKornerFrameLayout

    // --- State Variables ---
    private lateinit var phoneNumberResponse: String
    /**
     * Only a successful loginByPassCode response sets this field and its neighbours; reading any
     * of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var refResponse: String
    private lateinit var otpTokenResponse: String
    /**
     * Countdown length in milliseconds (30 s), used by every startOtpCountdown call; it is never
     * changed here.
     */
    private var countdownMillis = 30 * 1000

    // =================================================================================================================
    //
    // --- APP LIFECYCLE METHODS
    //
    // =================================================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All the findViewById calls below need this layout to be set first, or they find nothing.
        setContentView(R.layout.activity_login)

        // --- INITIALIZE VIEWS ---
        scrollView = findViewById(R.id.scrollView)

        loginMainView = findViewById(R.id.frameLoginMain)
        // Only the main frame is made visible here; the other frames keep the visibility the
        // layout gives them.
        getLoginMainView().visibility = View.VISIBLE
        loginByUsernameView = findViewById(R.id.frameLoginByUsername)
        confirmPhoneNumberView = findViewById(R.id.frameConfirmPhone)
        confirmOtpView = findViewById(R.id.frameConfirmOTP)
        loginPassCodeView = findViewById(R.id.frameLoginPasscode)

        usernameInput = findViewById(R.id.inputUsername)
        passwordInput = findViewById(R.id.inputPassword)
        phoneNumberInput = findViewById(R.id.inputPhone)
        otpInput = findViewById(R.id.inputOTP)
        phoneNumberTextView = findViewById(R.id.tvPhone)
        refTextView = findViewById(R.id.txtRef)

        sendOtpButton = findViewById(R.id.btnSendOTP)
        newOtpButton = findViewById(R.id.btnNewOTP)

        passCodeInput = findViewById(R.id.inputPassCode)
        passCodeButton = findViewById(R.id.btnPassCode)

        frameRegisterType = findViewById(R.id.frameRegisterType)

        // --- SET UP INITIAL UI STATE ---
        findViewById<View>(R.id.btnClose).setOnClickListener {
            finish()
        }

        val window = window
        val layoutParams = window.attributes
        // Clears only the translucent-status bit: ANDing with its inverse keeps every other window
        // flag as it was.
        layoutParams.flags = layoutParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
        window.attributes = layoutParams
        // Replaces the decor view's UI flags as a whole, so a light status bar, a full-screen
        // layout and a hidden status bar are set together in one value.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        // --- Now, clear the saved draft ---
        // This happens AFTER the UI/Window configuration.
        RvpDraft.instance().set(null)
    }

    // END OF LifeCycle

    // =================================================================================================================
    //
    // --- MODULES
    //
    // =================================================================================================================

    // --- MODULE.loginByusername ---

    // Switches the view to the username/password screen.
    fun onLoginByUsername(view: View) {
        // The frame switch is deferred to onAnimationEnd, so the main frame stays visible while it
        // slides out.
        ClickGuard.guard(view)

        val animationProcess = AnimationUtils.loadAnimation(this, R.anim.slide_out_left)
        animationProcess.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                getLoginMainView().visibility = View.GONE
                // The username frame appears with no animation of its own.
                loginByUsernameView.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        getLoginMainView().startAnimation(animationProcess)
    }

    // Handles the logic for processing the initial username and password.
    fun onClickLoginByUsername(view: View) {
        ClickGuard.guard(view)
        // Stops here if any required field on the screen fails validation; isFormValid also
        // scrolls to the first bad field.
        if (!isFormValid()) return

        // The `!!` throws if the input returns null, and the trimmed value is what the server
        // receives.
        val userId = usernameInput.getText()!!.trim()

        showLoadingPanel()
        val apiService = RvpLG01LoginByUsername()
        apiService.request.data.username = userId

        // Branches are checked in order, so the P prefix wins over length: "P123" gives 4,
        // "12345678" gives 3, "123456" gives 1, "12345" gives 2, and "1234567" falls to 0. Types 1
        // and 2 send the raw password; types 0, 3 and 4 send it through ImageUtils.md5Hex.
        val loginType: String = when {
            userId.startsWith("P") -> "4"
            userId.length >= 8 -> "3"
            userId.length == 6 -> "1"
            userId.length == 5 -> "2"
            else -> "0"
        }

        // Login types "1" and "2" send the password as entered, the others send it encoded
        apiService.request.data.password =
            if (loginType == "2" || loginType == "1") passwordInput.getText()!!.trim()
            else ImageUtils.md5Hex(passwordInput.getText()!!.trim())

        // Success needs both isSuccess and non-null data; either failure shows the result toast
        // and leaves the user on this frame.
        apiService.call(object : RvpLG01LoginByUsername.Callback() {
            override fun onResponse(response: RvpLG01LoginByUsername.Response, result: RvpAPIResult) {
                removeLoadingPanel()
                if (!response.isSuccess) {
                    showResultToast(response, result)
                    return
                }
                if (response.data == null) {
                    showResultToast(response, result)
                    return
                }

                // Nothing from this response is kept; the next step is the app-info request, which
                // opens its own loading panel.
                fetchAppInfo()
            }

            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                showResultToast(null, result)
            }
        })
    }

    // --- MODULE.loginByPassCode ---

    // Switches the view to the PassCode screen.
    fun onLoginPasscode(view: View) {
        // Same deferred switch as onLoginByUsername, but it reveals the pass-code frame.
        ClickGuard.guard(view)
        val animationProcess = AnimationUtils.loadAnimation(this, R.anim.slide_out_left)
        animationProcess.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                getLoginMainView().visibility = View.GONE
                getLoginPassCodeView().visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        getLoginMainView().startAnimation(animationProcess)
    }

    // Handles the logic for starting the PassCode OTP process.
    fun onClickLoginByPassCode(view: View) {
        ClickGuard.guard(view)
        if (!isFormValid()) return
        // The same request is reused by onClickNewOTP, which skips the form check.
        loginByPassCode()
    }

    // A private helper function containing the actual API call for PassCode login.
    private fun loginByPassCode() {
        showLoadingPanel()
        val apiService = RvpLG02LoginByPassCode()
        // The trimmed pass code is sent; a null input throws at the `!!`.
        apiService.request.data.passCode = passCodeInput.getText()!!.trim()
        apiService.call(object : RvpLG02LoginByPassCode.Callback() {
            override fun onResponse(response: RvpLG02LoginByPassCode.Response, result: RvpAPIResult) {
                removeLoadingPanel()
                // Only otpRef is required to be non-null; the other fields are converted with
                // toString, which turns a null value into the text "null".
                if (!response.isSuccess || response.otpRef == null) {
                    showResultToast(response, result)
                    return
                }

                // These three values feed startOtpCountdown and onClickLoginByPhone later.
                phoneNumberResponse = response.phoneNumber.toString()
                refResponse = response.otpRef.toString()
                otpTokenResponse = response.otpToken.toString()

                // First request from the pass-code frame: slide it out and let SlideToOtpListener
                // show the OTP frame and start the countdown. Repeat request from the OTP frame
                // (New OTP): the frame is not shown, so only the countdown restarts with the new
                // reference.
                if (getLoginPassCodeView().isShown) {
                    val animationProcess = AnimationUtils.loadAnimation(this@LoginActivity, R.anim.slide_out_left)
                    animationProcess.setAnimationListener(SlideToOtpListener(this@LoginActivity))
                    getLoginPassCodeView().startAnimation(animationProcess)
                } else {
                    startOtpCountdown()
                }
            }

            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                showResultToast(null, result)
            }
        })
    }


    // --- MODULE.OTP_Verification ---

    // Validates the phone number and switches to the OTP screen.
    fun onClickSendOTP(view: View) {
        ClickGuard.guard(view)
        val phoneNumber = phoneNumberInput.text
        // The masked text must be exactly 12 characters; a null value or any other length shows
        // the toast and keeps this frame.
        if (phoneNumber == null || phoneNumber.length != 12) {
            Toast.makeText(applicationContext, "กรุณาระบุเบอร์โทร 10 หลัก", Toast.LENGTH_LONG).show()
            return
        }

        val animationProcess = AnimationUtils.loadAnimation(this, R.anim.slide_out_left)
        animationProcess.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // startOtpCountdown reads phoneNumberResponse, so this path needs an earlier
            // successful pass-code request or it throws.
            override fun onAnimationEnd(animation: Animation) {
                confirmPhoneNumberView.visibility = View.GONE
                confirmOtpView.visibility = View.VISIBLE // Switch view immediately

                startOtpCountdown() // Start the countdown
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        confirmPhoneNumberView.startAnimation(animationProcess)
    }

    // Handles the logic for submitting the OTP.
    fun onClickLoginByPhone(view: View) {
        ClickGuard.guard(view)
        // The same form check as the other sign-in paths must pass before the OTP is sent.
        if (!isFormValid()) return

        showLoadingPanel()
        val apiService = RvpLG03ConfirmOTP()

        // Sends back the phone number, reference and token saved from the pass-code response
        // together with the typed code. The typed code is not trimmed, unlike the other inputs.
        apiService.request.data.phoneNumber = phoneNumberResponse
        apiService.request.data.otpRef = refResponse
        apiService.request.data.otpToken = otpTokenResponse
        apiService.request.data.otp = otpInput.getText()

        apiService.call(object : RvpLG03ConfirmOTP.Callback() {
            override fun onResponse(response: RvpLG03ConfirmOTP.Response, result: RvpAPIResult) {
                removeLoadingPanel()
                if (!response.isSuccess) {
                    showResultToast(response, result)
                    return
                }
                // Handled like the username response: failure or missing data shows a toast, and
                // success moves on to fetchAppInfo.
                if (response.data == null) {
                    showResultToast(response, result)
                    return
                }

                fetchAppInfo()
            }

            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                showResultToast(null, result)
                removeLoadingPanel()
            }
        })
    }

    // =================================================================================================================
    //
    // --- HELPER FUNCTIONS & UI UTILITIES
    //
    // =================================================================================================================

    // A listener to trigger the countdown after the PassCode view slides out.
    private class SlideToOtpListener(private val activity: LoginActivity) : Animation.AnimationListener {
        /**
         * Nested rather than inner, so it takes the activity explicitly; Kotlin still lets it
         * reach the activity's private views and methods.
         */
        override fun onAnimationStart(animation: Animation) {}
        /**
         * Hides the pass-code frame, shows the OTP frame, then starts the countdown, which fills
         * in the masked phone and reference.
         */
        override fun onAnimationEnd(animation: Animation) {
            activity.getLoginPassCodeView().visibility = View.GONE
            activity.confirmOtpView.visibility = View.VISIBLE
            activity.startOtpCountdown()
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    // Fetches application info from the server and navigates to the main screen on success.
    private fun fetchAppInfo() {
        // Every path that reaches this call has already removed its own loading panel, so panels
        // do not stack.
        showLoadingPanel()
        val apiService = RvpOA02GetAppInfo()

        val sharedPreferences: SharedPreferences = getSharedPreferences("App.Data", MODE_PRIVATE)
        // The stored token is sent if present; with no saved value the field is null.
        apiService.request.data.firebaseToken = sharedPreferences.getString("firebaseToken", null)

        apiService.call(object : RvpOA02GetAppInfo.Callback() {
            override fun onResponse(response: RvpOA02GetAppInfo.Response?, result: RvpAPIResult?) {
                removeLoadingPanel()
                // The `!!` means a null response throws instead of showing a toast.
                if (!response!!.isSuccess) {
                    showResultToast(response, result)
                    return
                }

                // The data is stored before the user-info check, so it is set even when the error
                // dialog is shown below.
                RvpAppInfo.instance().set(response.data)

                // ตรวจสอบว่ามีข้อมูล (response.data) และ userInfo (.userInfo) หรือไม่
                val isDataValid = response.data?.userInfo != null

                if (!isDataValid) {
                    // กรณี "ไม่ปกติ": ไม่มี Data หรือไม่มี userInfo
                    val dialog = MessageDialog(
                        3,
                        getString(R.string.txt_noData)
                    )
                    dialog.showMessage(
                        this@LoginActivity,
                        getString(R.string.txtError),
                        getString(R.string.ok)
                    )
                } else {
                    // กรณี "ปกติ": มีข้อมูลผู้ใช้ ให้ไปหน้าหลัก
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // Removes "viewDate" from the same "App.Data" preferences file read above;
                    // apply writes it in the background.
                    val editor = theApplication.instance.getSharedPreferences("App.Data", MODE_PRIVATE).edit()
                    editor.remove("viewDate")
                    editor.apply()
                    // finish closes the sign-in screen so Back from MainActivity does not return
                    // here.
                    startActivity(intent)
                    finish()
                }
            }

            override fun onFailure(t: Throwable, result: RvpAPIResult) {
                removeLoadingPanel()
                showResultToast(null, result)
            }
        })
    }

    // Restarts the OTP countdown timer.
    private fun startOtpCountdown() {
        // Shows the first three characters and the characters at indexes 8 and 9, so "0812345678"
        // becomes "081-xxx-xx78". The stored number needs at least 10 characters, or substring
        // throws.
        phoneNumberTextView.text = String.format("%s-xxx-xx%s", phoneNumberResponse.substring(0, 3), phoneNumberResponse.substring(8, 10))

        // Clears any earlier code so a new reference starts with an empty field.
        otpInput.setText("")
        refTextView.text = refResponse

        // Disable all OTP buttons during the countdown
        sendOtpButton.isEnabled = false
        newOtpButton.isEnabled = false
        passCodeButton.isEnabled = false

        // Each call starts a new timer with the full countdownMillis, ticking once per second.
        object : CountDownTimer(countdownMillis.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder: 29400 ms shows as 29.
                val seconds = millisUntilFinished / 1000
                // Update all buttons with the remaining time
                newOtpButton.text = "$seconds วิ"
                sendOtpButton.text = "$seconds วิ"
                passCodeButton.text = "$seconds วิ"
            }

            /**
             * When time runs out, all three buttons are enabled again, each with its own label.
             */
            override fun onFinish() {
                // Re-enable all buttons and restore their labels
                sendOtpButton.isEnabled = true
                sendOtpButton.text = getString(R.string.txt_newOTP)

                newOtpButton.isEnabled = true
                newOtpButton.text = getString(R.string.txt_newOTP)

                passCodeButton.isEnabled = true
                passCodeButton.text = getString(R.string.txt_next)
            }
        }.start()
    }

    // Handles the logic for switching between different screens (login, otp, etc.).
    private fun switchView(frameView1: LinearLayout, frameView2: LinearLayout?) {
        // Back always slides out to the right, the opposite of the forward slide-out-left.
        val slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right)
        slideOut.setAnimationListener(ViewSwitchListener(frameView2, frameView1))

        // If the source frame is not shown, no animation starts and nothing changes.
        if (frameView1.isShown) {
            frameView1.startAnimation(slideOut)
        }
    }

    // Public function for the "Back" button click.
    fun onClickBack(view: View) {
        ClickGuard.guard(view)
        // Checks run in this order and only the first visible frame is handled. Leaving the
        // username or phone frame also clears its inputs.
        if (loginByUsernameView.isShown) {
            switchView(loginByUsernameView, getLoginMainView())
            usernameInput.setText("")
            passwordInput.setText("")
        } else if (confirmPhoneNumberView.isShown) {
            switchView(confirmPhoneNumberView, getLoginMainView())
            phoneNumberInput.setText("")
        } else if (confirmOtpView.isShown) {
            phoneNumberResponse // throws if the OTP screen is shown before a phone number was received
            // From the OTP frame, Back returns to the pass-code frame, not to the main menu.
            switchView(confirmOtpView, getLoginPassCodeView())
        } else if (getLoginPassCodeView().isShown) {
            switchView(getLoginPassCodeView(), getLoginMainView())
        } else {
            // On the main frame the target is null, and what happens then is left to
            // ViewSwitchListener.
            switchView(getLoginMainView(), null)
        }
    }

    // Validates all input fields marked as required.
    private fun isFormValid(): Boolean {
        // FormValidator fills this list through the filter while it walks the whole content view;
        // an empty list means the form is valid.
        val invalidFields = ArrayList<View>()
        val formValidator = FormValidator(InvalidFieldFilter(4, invalidFields))
        formValidator.validate(findViewById<ViewGroup>(android.R.id.content)) // Check the entire screen

        if (invalidFields.isNotEmpty()) {
            // Only the first invalid field is scrolled into view.
            ClickGuard.scrollTo(scrollView, invalidFields[0])
        }

        return invalidFields.isEmpty()
    }


    // --- Public Functions Called from XML (onClick) ---

    // Handles the click event for registration buttons.
    fun onClickRegister(view: View) {
        ClickGuard.guard(view)

        // A button with no tag opens the registration chooser. The type frame is posted with a 1
        // ms delay, so it becomes visible on a later main-loop pass after the outer frame.
        if (view.tag == null) {
            findViewById<View>(R.id.frameRegister).visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({ frameRegisterType.visibility = View.VISIBLE }, 1)
            return
        }

        // Tags must be Strings, or this cast throws. Both registration frames are hidden before
        // anything is opened.
        val registrationType = view.tag as String
        findViewById<View>(R.id.frameRegister).visibility = View.GONE
        frameRegisterType.visibility = View.INVISIBLE
        // The in-app form registers foundation and NIEMS staff; the other tags open a site.
        if (registrationType == "form") return startActivity(Intent(this, RegisterActivity::class.java))

        // "police" picks one path under the same base address, and any other tag that is not
        // "form" picks the other.
        val url = "https://portal.example/" +
                if (registrationType == "police") "pintaou" else "foundation"

        // Opens the address in whatever app handles an ACTION_VIEW of that URI.
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
        startActivity(intent)
    }

    // Handles clicking the "New OTP" button on the OTP screen.
    fun onClickNewOTP(view: View) {
        ClickGuard.guard(view)
        // Sends the pass code again without a form check; on success only the reference, token and
        // countdown are refreshed, because the OTP frame is already showing.
        loginByPassCode()
    }
}
