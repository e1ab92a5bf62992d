/*
 * Drives the registration form and sends it once the user accepts a disclaimer. Choosing a branch
 * through RegisterBranchAdapter resets and re-attaches the foundation list, which
 * RegisterFoundationAdapter filters by selectedBranchId. Form values are copied into
 * registerRequest in onPause and written back in onResume, so they survive the trip to the
 * disclaimer screen. onClickRegister validates the form and opens TermAndDisclaimerActivity with
 * request code 1000. A RESULT_OK for that code sends registerRequest through RvpLG06Register.
 */
package app.cyrolor.com.Activity.Register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import app.baseui.BaseActivity
import app.command.callbacks.InvalidFieldFilter
import app.cyrolor.com.Activity.TermCondDisclaimer.TermAndDisclaimerActivity
import app.cyrolor.com.UI.InputDropListView
import app.cyrolor.com.UI.InputMaskedTextView
import app.cyrolor.com.UI.InputRadioGroupView
import app.cyrolor.com.UI.InputTextView
import app.cyrolor.com.data.RvpBranch
import app.cyrolor.com.data.RvpFoundation
import app.cyrolor.com.data.RvpProfileData
import app.cyrolor.com.services.RvpLG06Register
import register.RegisterRequestCallback
import app.cyrolor.com.R
import viewutil.FormValidator
import validation.guard
import validation.scrollTo

class RegisterActivity : BaseActivity() {
    companion object {
        const val END_INDEX = 0
    }

    private lateinit var scrollView: ScrollView

    private lateinit var radioGroup: InputRadioGroupView
    private lateinit var inputBranch: InputDropListView
    /**
     * Public so RegisterBranchAdapter can clear it and attach the foundation adapter.
     */
    lateinit var inputFoundation: InputDropListView

    private lateinit var inputTitle: InputDropListView
    private lateinit var inputName: InputTextView
    private lateinit var inputSurname: InputTextView

    private lateinit var inputEmail: InputTextView
    private lateinit var inputPhone: InputMaskedTextView

    /**
     * These selections are set by the adapters' canSelect and copied into registerRequest in
     * onPause.
     */
    var selectedTitleId: String? = null
    var selectedBranchId: String? = null
    var selectedFoundationId: String? = null

    private val branchAdapter = RegisterBranchAdapter(this)
    val foundationAdapter = RegisterFoundationAdapter(this)
    private val titleAdapter = RegisterTitleAdapter(this)

    /**
     * Holds the form values across pause and resume, and is the exact body sent after the
     * disclaimer is accepted.
     */
    private var registerRequest: RvpLG06Register.RequestData = RvpLG06Register.RequestData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        scrollView = findViewById(R.id.scrollView)

        radioGroup = findViewById(R.id.radioGroup)

        inputBranch = findViewById(R.id.inputBranch)
        inputBranch.setAdapter(branchAdapter)

        inputFoundation = findViewById(R.id.inputFoundation)
        // The foundation list starts with no adapter and gets one only after a branch is chosen.
        inputFoundation.setAdapter(null)

        inputTitle = findViewById(R.id.inputTitle)
        inputTitle.setAdapter(titleAdapter)

        inputName = findViewById(R.id.inputName)
        inputSurname = findViewById(R.id.inputSurname)

        inputPhone = findViewById(R.id.inputPhone)
        inputEmail = findViewById(R.id.inputEmail)

        // Each onCreate starts from an empty request, so saved values last only as long as this
        // activity instance.
        registerRequest = RvpLG06Register.RequestData()
    }

    override fun onPause() {
        super.onPause()

        // An empty radio value is skipped, because toInt on an empty string throws
        // NumberFormatException; orgTypeId then keeps its previous value.
        if (radioGroup.getValue().isNotEmpty()) {
            registerRequest.orgTypeId = radioGroup.getValue().toInt()
        }

        registerRequest.branchId = selectedBranchId
        registerRequest.foundationOperationId = selectedFoundationId

        registerRequest.titleName = selectedTitleId
        registerRequest.name = inputName.getText()
        registerRequest.surName = inputSurname.getText()
        registerRequest.phoneNumber = inputPhone.text
        registerRequest.email = inputEmail.getText()
    }

    override fun onResume() {
        super.onResume()
        radioGroup.setRadio(registerRequest.orgTypeId.toString())
        // The branch is restored by looking up its index; the !! throws if RvpBranch.instance()
        // returns null.
        registerRequest.branchId?.let {
            inputBranch.selectIndex(RvpBranch.instance()!!.getBranchIndex(it))
        }
        // The foundation index is looked up by both branch id and foundation id, with an empty
        // string for a missing branch id.
        if (registerRequest.foundationOperationId != null) {
            inputFoundation.selectIndex(
                RvpFoundation.instance().getFoundationIndex(registerRequest.branchId ?: "", registerRequest.foundationOperationId ?: "")
            )
        }

        if (registerRequest.titleName != null) {
            inputTitle.selectIndex(RvpProfileData.instance().getTitleIndex(registerRequest.titleName ?: ""))
        }
        // Null text values are restored as empty fields.
        inputName.setText(registerRequest.name ?: "")
        inputSurname.setText(registerRequest.surName ?: "")
        inputPhone.setText(registerRequest.phoneNumber)
        inputEmail.setText(registerRequest.email ?: "")
    }

    fun onClickRegister(view: View) {
        view.guard()
        // Collect the fields that fail validation and scroll to the first one
        val errorFields = arrayListOf<View>()
        // Fields the validator rejects are gathered into errorFields so the form can scroll to the
        // first one.
        val validator = FormValidator(InvalidFieldFilter(7, errorFields))
        validator.validate(findViewById(android.R.id.content))
        if (errorFields.size > 0) {
            scrollView.scrollTo(errorFields[0])
        }

        if (errorFields.size == 0) {
            // A valid form opens the disclaimer screen; request code 1000 must match the check in
            // onActivityResult.
            val intent = Intent(this, TermAndDisclaimerActivity::class.java)
            intent.putExtra("Term_Disclaimer", "Disclaimer")
            startActivityForResult(intent, 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an accepted disclaimer for request 1000 submits; any other result leaves the form
        // as it was.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            showLoadingPanel()

            val rvpLG06Register = RvpLG06Register()
            // The request holds the values captured in onPause when the disclaimer screen came to
            // the front.
            rvpLG06Register.request.data = registerRequest
            rvpLG06Register.call(RegisterRequestCallback(this))
        }
    }
}
