/*
 * Runs the startup screen. onCreate picks a layout and theme from the stored preferences, loads
 * the loading image and sets up messaging, analytics, crash reporting and remote config. On the
 * first onResume it checks the network and then asks for the server status. A chain of check
 * methods compares each version stored in prefs with the matching field of versionData, and on a
 * mismatch it fetches that dataset, stores it in its singleton, commits the new version and moves
 * on. The order is profile, tutorial, terms or disclaimer, car province, branch, hospital,
 * foundation and then expense rate, and an unsuccessful response in an inline callback stops the
 * chain with a message. updateMetaData handles updateMetaList one service per round trip before it
 * requests app info.
 */
package app.cyrolor.com.Activity

import analytics.AnalyticsHolder
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cyrolor.com.Activity.TermCondDisclaimer.TermAndDisclaimerActivity
import app.cyrolor.com.R
import app.cyrolor.com.data.MetaData
import app.cyrolor.com.data.RvpBranch
import app.cyrolor.com.data.RvpCarProvince
import app.cyrolor.com.data.RvpFoundation
import app.cyrolor.com.data.RvpHospital
import app.cyrolor.com.data.RvpProfileData
import app.cyrolor.com.data.RvpTerms
import app.cyrolor.com.data.RvpTutorial
import app.cyrolor.com.services.RvpIF00MetaData
import app.cyrolor.com.services.RvpIF01GetVersion
import app.cyrolor.com.services.RvpIF03GetProfileData
import app.cyrolor.com.services.RvpIF04Tutorial
import app.cyrolor.com.services.RvpIF05Terms
import app.cyrolor.com.services.RvpIF06Disclaimer
import app.cyrolor.com.services.RvpIF07GetCarProvince
import app.cyrolor.com.services.RvpIF08GetBranch
import app.cyrolor.com.services.RvpIF09GetHospital
import app.cyrolor.com.services.RvpIF10GetFoundation
import app.cyrolor.com.services.RvpIF11GetExpenseRate
import app.cyrolor.com.services.RvpOA01GetServerStatus
import app.cyrolor.com.services.RvpOA02GetAppInfo
import app.cyrolor.com.services.base.RvpAPIResult
import app.cyrolor.com.services.base.RvpResponseData
import app.baseui.BaseActivity
import app.boot.callbacks.AnimationEndListener
import app.boot.callbacks.AppInfoCallback
import app.boot.callbacks.CloseAppListener
import app.boot.callbacks.DisclaimerCallback
import app.boot.callbacks.ActionRunner
import app.boot.callbacks.ExpenseRateCallback
import app.boot.callbacks.MessagingComponent
import app.boot.callbacks.ServerStatusCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import app.command.callbacks.AppUtils
import config.RemoteConfigFetchListener
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.dialog.BaseDialog
import app.dialog.MessageDialog
import java.util.Locale

class BootActivity : BaseActivity() {

    companion object {
        /**
         * Compared with the stored acceptTerms flag, where 0, which is also the default for a
         * missing key, means the terms have not been accepted.
         */
        const val ZERO = 0
    }

    // prefs and editor (BaseActivity) are set at the start of onCreate.
    @JvmField
    var firebaseToken: String? = null
    /**
     * Request code used to start the terms screen, and the only request code that onActivityResult
     * handles.
     */
    val termsRequestCode = 1000
    /**
     * Cleared on the first onResume, so the animation, the connectivity check and the server call
     * run once per activity instance and not on each return to the foreground.
     */
    var pendingAnimation = true
    @JvmField
    var versionData = RvpIF01GetVersion.JSONData()
    /**
     * Metadata services still to refresh. updateMetaData always takes the entry at index 0 and
     * removes it after a successful response.
     */
    var updateMetaList = ArrayList<MetaData.ServiceData>()

    @SuppressLint("CommitPrefEdits")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // prefs must be ready before super.onCreate, because the stored layout decides which theme
        // setTheme applies, and the theme only takes effect if it is set before the content is
        // inflated.
        prefs = getSharedPreferences("RvpConfigMain", Context.MODE_PRIVATE)
        editor = prefs.edit()

        // Holds a stored layout resource id, with activity_boot as the default. Any other stored
        // id switches the theme to AppThemePolice.
        val layoutId = prefs.getInt("bootActivity", R.layout.activity_boot)

        setTheme(if (layoutId != R.layout.activity_boot) R.style.AppThemePolice else R.style.AppTheme)

        window.decorView.setBackgroundColor(Color.WHITE)
        super.onCreate(savedInstanceState)

        setContentView(layoutId)

        val ambulanceImg = findViewById<ImageView>(R.id.imgAmbulance)

        // The loading image URI can be overridden in prefs and falls back to the bundled asset.
        // Glide caches it on disk with DiskCacheStrategy.ALL.
        val iconLoading = prefs.getString("iconLoading", "file:///android_asset/ambulance.gif")

        Glide.with(this)
            .load(Uri.parse(iconLoading))
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(DrawableImageViewTarget(ambulanceImg))

        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        // Subscribes every install to the "alluser" topic. MessagingComponent(0) receives the
        // result.
        FirebaseMessaging.getInstance().subscribeToTopic("alluser")
            .addOnCompleteListener(MessagingComponent(0))

        AnalyticsHolder.firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // The app instance id arrives asynchronously and is handed to AppUtils.
        AnalyticsHolder.firebaseAnalytics!!.appInstanceId.addOnCompleteListener(AppUtils())
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // When remoteConfig is null, no remote fetch happens and no defaults are set.
        val config = remoteConfig
        if (config != null) {
            config.fetchAndActivate()
                .addOnCompleteListener(this, RemoteConfigFetchListener())
            // Defaults are set after the fetch has already been started, and both run
            // asynchronously.
            config.setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    override fun onResume() {
        super.onResume()

        if (pendingAnimation) {
            pendingAnimation = false

            // Animate indicator
            val indicator = findViewById<View>(R.id.indicator)
            // Fades the indicator in from transparent to opaque over 1000 ms.
            val animator = ObjectAnimator.ofFloat(indicator, "alpha", 0f, 1f).apply {
                duration = 1000
            }

            val set = AnimatorSet().apply {
                play(animator)
                addListener(AnimationEndListener())
            }
            set.start()

            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no active network, so both null and not
            // connected count as offline.
            val networkInfo = connectivityManager.activeNetworkInfo
            var isNetworkAvailable = false
            if (networkInfo != null && networkInfo.isConnected) {
                isNetworkAvailable = true
            }

            if (!isNetworkAvailable) {
                // While offline, the server call is skipped and the dialog's button is wired to
                // CloseAppListener, so the boot sequence does not continue from here.
                val dialog: BaseDialog = MessageDialog(
                    2,
                    "ไม่สามารถเชื่อมต่อยัง Internet ได้"
                )
                dialog.buttonListener = CloseAppListener(this, 0)
                dialog.showMessage(
                    this, "เกิดข้อผิดพลาด", "ตกลง"
                )
            } else {
                // The boot sequence continues only through ServerStatusCallback, which receives
                // this activity.
                RvpOA01GetServerStatus().call(ServerStatusCallback(this))
            }
        }

        // Runs on every resume and sets the fixed label "version 3.0 (156)", formatted with a Thai
        // locale.
        findViewById<TextView>(R.id.textViewVersion).text = String.format(
            Locale("th"),
            "version %s (%d)", "3.0", 156
        )
    }

    /**
     * The body is empty and super is not called, so the back button does nothing on this screen.
     */
    @SuppressLint("MissingSuperCall")
    public override fun onBackPressed() {
    }

    override fun showResultToast(rvpData: RvpResponseData?, rvpResult: RvpAPIResult?) {
        // Picks the message in this order: the response's own message, then the API error message,
        // then the generic txtError string.
        val msg: String = if (rvpData != null)
            rvpData.message
        else if (rvpResult != null) rvpResult.errorMessage else getString(R.string.txtError)
        // The message is posted with runOnUiThread, so this method can be called from any thread.
        runOnUiThread(ActionRunner(this, 0, msg))
    }

    fun checkProfile() {
        // A server profile version of 1 is treated as 2. For example, if prefs hold 2 and the
        // server reports 1, no profile fetch happens.
        if (versionData.profileVersion == 1) versionData.profileVersion = 2
        // The default of -1 means that on a first run the check fetches, unless versionData also
        // holds -1.
        if (prefs.getInt("profileVersion", -1) != versionData.profileVersion) {
            RvpIF03GetProfileData().call(object : RvpIF03GetProfileData.Callback() {
                override fun onResponse(response: RvpIF03GetProfileData.Response, result: RvpAPIResult) {
                    if (!response.isSuccess) {
                        showResultToast(response, result)
                        return
                    }

                    // The version is committed synchronously before the data is stored.
                    // response.data!! throws if a successful response carries no data.
                    editor.putInt("profileVersion", versionData.profileVersion).commit()
                    RvpProfileData.instance().set(response.data!!)
                    checkTutorial()
                }

                override fun onFailure(e: Throwable, result: RvpAPIResult) {
                    showResultToast(null, result)
                }
            })
        } else {
            checkTutorial()
        }
    }

    fun checkTutorial() {
        // Same pattern as checkProfile, using the tutorialVersion key and the RvpTutorial
        // singleton.
        if (prefs.getInt("tutorialVersion", -1) != versionData.tutorialVersion) {
            RvpIF04Tutorial().call(object : RvpIF04Tutorial.Callback() {
                override fun onResponse(response: RvpIF04Tutorial.Response, result: RvpAPIResult) {
                    if (!response.isSuccess) {
                        showResultToast(response, result)
                        return
                    }
                    editor.putInt("tutorialVersion", versionData.tutorialVersion).commit()
                    RvpTutorial.instance().set(response.data!!)
                    checkTermsAndDisclaimer()
                }

                override fun onFailure(e: Throwable, result: RvpAPIResult) {
                    showResultToast(null, result)
                }
            })

        } else {
            checkTermsAndDisclaimer()
        }
    }

    fun checkTermsAndDisclaimer() {
        // Terms are shown again when their version changed or when they were never accepted, even
        // if the version matches.
        if (prefs.getInt("termsVersion", -1) != versionData.termsVersion
            || prefs.getInt("acceptTerms", 0) == ZERO
        ) {
            RvpIF05Terms().call(object : RvpIF05Terms.Callback() {
                override fun onResponse(response: RvpIF05Terms.Response, result: RvpAPIResult) {
                    if (!response.isSuccess) {
                        showResultToast(response, result)
                        return
                    }
                    RvpTerms.instance().set(response.data!!)
                    // termsVersion is not saved here. It is saved in onActivityResult only after
                    // the user accepts, and that is also where the chain resumes.
                    val intent = Intent(this@BootActivity, TermAndDisclaimerActivity::class.java)
                    intent.putExtra(
                        "Term_Disclaimer",
                        "Term"
                    )
                    startActivityForResult(intent, termsRequestCode)
                }

                override fun onFailure(e: Throwable, result: RvpAPIResult) {
                    showResultToast(null, result)
                }
            })
        } else {
            // The disclaimer is checked only once the terms are current and accepted. This branch
            // hands off to DisclaimerCallback, so the chain does not continue from this method.
            if (prefs.getInt("disclaimerVersion", -1) != versionData.disclaimerVersion) {
                RvpIF06Disclaimer().call(DisclaimerCallback(this))
            } else {
                checkCarProvince()
            }
        }
    }

    fun checkCarProvince() {
        // Same pattern, using the carProviceVersion key and the RvpCarProvince singleton.
        if (prefs.getInt("carProviceVersion", -1) != versionData.carProviceVersion) {
            RvpIF07GetCarProvince().call(object : RvpIF07GetCarProvince.Callback() {
                override fun onResponse(response: RvpIF07GetCarProvince.Response, result: RvpAPIResult) {
                    if (!response.isSuccess) {
                        showResultToast(response, result)
                        return
                    }
                    editor.putInt("carProviceVersion", versionData.carProviceVersion).commit()
                    RvpCarProvince.instance().set(response.data)
                    checkBranch()
                }

                override fun onFailure(e: Throwable, result: RvpAPIResult) {
                    showResultToast(null, result)
                }
            })
        } else {
            checkBranch()
        }
    }

    fun checkBranch() {
        if (prefs.getInt("branchVersion", -1) != versionData.branchVersion) {
            RvpIF08GetBranch().call(object : RvpIF08GetBranch.Callback() {
                override fun onResponse(response: RvpIF08GetBranch.Response, result: RvpAPIResult) {
                    if (!response.isSuccess) {
                        showResultToast(response, result)
                        return
                    }
                    editor.putInt("branchVersion", versionData.branchVersion).commit()
                    // Here instance() is nullable, so the !! throws if no branch singleton exists.
                    RvpBranch.instance()!!.set(response.data)
                    checkHospital()
                }

                override fun onFailure(e: Throwable, result: RvpAPIResult) {
                    showResultToast(null, result)
                }
            })
        } else {
            checkHospital()
        }
    }

    fun checkHospital() {
        if (prefs.getInt("hospitalVersion", -1) != versionData.hospitalVersion) {
            RvpIF09GetHospital().call(object : RvpIF09GetHospital.Callback() {
                override fun onResponse(response: RvpIF09GetHospital.Response, result: RvpAPIResult) {
                    if (!response.isSuccess) {
                        showResultToast(response, result)
                        return
                    }
                    editor.putInt("hospitalVersion", versionData.hospitalVersion).commit()
                    RvpHospital.instance().set(response.data)
                    checkFoundation()
                }

                override fun onFailure(e: Throwable, result: RvpAPIResult) {
                    showResultToast(null, result)
                }
            })
        } else {
            checkFoundation()
        }
    }

    fun checkFoundation() {
        // Last version-checked dataset. Whether or not it is fetched, the expense rate request
        // follows.
        if (prefs.getInt("foundationVersion", -1) != versionData.foundationVersion) {
            RvpIF10GetFoundation().call(object : RvpIF10GetFoundation.Callback() {
                override fun onResponse(response: RvpIF10GetFoundation.Response, result: RvpAPIResult) {
                    if (!response.isSuccess) {
                        showResultToast(response, result)
                        return
                    }
                    editor.putInt("foundationVersion", versionData.foundationVersion).commit()
                    RvpFoundation.instance().set(response.data)
                    // The chain ends here, and any further steps depend on ExpenseRateCallback.
                    RvpIF11GetExpenseRate().call(ExpenseRateCallback(this@BootActivity))
                }

                override fun onFailure(e: Throwable, result: RvpAPIResult) {
                    showResultToast(null, result)
                }
            })
        } else {
            RvpIF11GetExpenseRate().call(ExpenseRateCallback(this@BootActivity))
        }
    }

    fun updateMetaData() {
        // Base case: once every pending service is done, app info is requested with the current
        // firebaseToken, which may still be null.
        if (0 == updateMetaList.size) {
            val svc = RvpOA02GetAppInfo()
            svc.request.data.firebaseToken = firebaseToken
            svc.call(AppInfoCallback(this@BootActivity))
            return
        }
        val servicePath = updateMetaList[0]
        // path!! throws if the entry has no path.
        val rvpIf00 = RvpIF00MetaData(servicePath.path!!)
        rvpIf00.call(object : RvpIF00MetaData.Callback() {
            override fun onResponse(response: RvpIF00MetaData.Response, result: RvpAPIResult) {

                if (response.isSuccess == false) {
                    showResultToast(response, result)
                    return
                }

                // Gson needs the TypeToken subclass to keep the generic Map<String, Int> type at
                // runtime.
                val type = VersionMapTypeToken().type
                val jSerializer = Gson()

                val maVersionList: MutableMap<String, Int> =
                    jSerializer.fromJson(prefs.getString("maVersionList", null), type)

                var key: String? = null
                // Only a key already in the stored map is updated. For example, with a map of
                // {"a":1} and a versionKey of "b", nothing changes.
                for ((key1) in maVersionList) {
                    if (key1 == servicePath.versionKey) key = key1
                }


                if (key != null) maVersionList.put(key, servicePath.newVersion)

                val versionList = jSerializer.toJson(maVersionList)
                // This write uses apply, which is asynchronous, while the check methods use
                // commit.
                editor.putString("maVersionList", versionList).apply()
                val sharedPref = servicePath.sharedPref
                if (sharedPref != null)
                    // The response data is stored under the entry's sharedPref name only when one
                    // is set.
                    MetaData.instance().set(sharedPref, response.data)
                // Removing the head before recursing shrinks the list by one on each success, so
                // the recursion ends. A failure leaves the entry in the list and stops.
                updateMetaList.remove(servicePath)
                updateMetaData()
            }

            override fun onFailure(e: Throwable, result: RvpAPIResult) {
                showResultToast(null, result)
            }
        })

    }

    // Schedules a relaunch of this activity shortly after the process exits.
    fun restartApp() {
        // Request code 123456 with FLAG_CANCEL_CURRENT replaces any earlier pending relaunch, and
        // FLAG_IMMUTABLE is required for newer targets.
        val pendingIntent = PendingIntent.getActivity(
            this, 123456, Intent(this, BootActivity::class.java),
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The RTC alarm fires 100 ms from now, and System.exit ends the process so that the alarm
        // can start a fresh one.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
        System.exit(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is left to the superclass.
        if (requestCode == termsRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // On acceptance, the version and flag are saved, and re-running the check now
                // skips the terms and goes on to the disclaimer.
                editor.putInt("termsVersion", versionData.termsVersion)
                editor.putInt("acceptTerms", 1)
                editor.commit()
                checkTermsAndDisclaimer()
            } else {
                // Any non-OK result, including backing out, clears acceptance so the terms show on
                // the next launch, and then the process is ended.
                editor.putInt("acceptTerms", 0)
                editor.commit()
                finish()
                Process.killProcess(Process.myPid())
                System.exit(1)
            }
        }
    }
}
