/*
 * Lets the user set a new password. onCreate caps both inputs at maxLength and fills the note with
 * minLength and maxLength. onSaveClicked runs the form validator, then the length,
 * character-pattern and match checks, in that order. The first failure stops the save and shows
 * one warning through showWarning. Only when every check passes does it show the loading panel and
 * send RvpPF06ChangePassword, whose outcome goes to ChangePassCallback.
 */
package app.cyrolor.com.Activity.Profile;

import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.services.RvpPF06ChangePassword;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.baseui.BaseActivity;

import app.command.callbacks.InvalidFieldCollector;

import app.dialog.MessageDialog;

import app.profile.callbacks.ChangePassCallback;

import id.Assertions;

import java.util.ArrayList;
import java.util.regex.Pattern;

import callbacks.DialogDismissListener;

import app.cyrolor.com.R;

import app.media.ImageUtils;

import guard.ClickGuard;
import viewutil.FormValidator;

public final class ChangePassActivity extends BaseActivity {

    public static final int INITIAL_VALUE = 0;

    public InputTextView passwordInput, confPasswordInput;
    public ScrollView scrollView;
    public TextView noteTextView;

    /**
     * Both bounds are inclusive, so with 6 and 20 a password of 6 or 20 characters passes. They
     * also feed the note text, the input caps and the length error message, so changing them here
     * changes all three.
     */
    public int minLength = 6, maxLength = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        scrollView = findViewById(R.id.scrollView);
        this.passwordInput = (InputTextView) findViewById(R.id.passwordInput);
        this.confPasswordInput = (InputTextView) findViewById(R.id.confPasswordInput);
        this.noteTextView = (TextView) findViewById(R.id.noteTextView);

        // set max length
        this.passwordInput.setMaxLength(this.maxLength);
        this.confPasswordInput.setMaxLength(this.maxLength);

        // show note
        String txtChangePasswordNote = getString(R.string.txtChangePasswordNote);
        String message = String.format(txtChangePasswordNote, this.minLength, this.maxLength);
        this.noteTextView.setText(message);
    }

    public void onSaveClicked(View view) {
        ClickGuard.onClick(view);

        ArrayList<View> invalidFields = new ArrayList<>();
        // The collector gathers every field the validator rejects across the whole content view,
        // and the first entry in the list decides where the scroll goes.
        InvalidFieldCollector filter = new InvalidFieldCollector(6, invalidFields);
        new FormValidator(filter).validate((ViewGroup) findViewById(android.R.id.content));

        if (invalidFields.size() > 0) {
            ClickGuard.scrollTo(scrollView, invalidFields.get(0));
        }
        boolean isCompleteValidateForm = invalidFields.size() == 0;
        if (!isCompleteValidateForm) {
            return;
        }

        String password = passwordInput.getText();
        String confPassword = confPasswordInput.getText();

        String errorMsg = null;
        // Both entries are checked against the inclusive bounds. For example, a 5-character entry
        // fails here, before the pattern or match checks run.
        boolean isValidateFormOK =
                password.length() >= this.minLength && confPassword.length() >= this.minLength &&
                        password.length() <= this.maxLength && confPassword.length() <= this.maxLength;
        if (!isValidateFormOK) {
            String txtErrorMaxLength = getString(R.string.txtErrorMaxLength);
            errorMsg = String.format(txtErrorMaxLength, this.minLength, this.maxLength);
        } else {
            // Requires at least one uppercase ASCII letter and one digit, and allows nothing but
            // ASCII letters and digits. Abc123 passes, abc123 fails for having no uppercase
            // letter, and Abc-123 fails because of the hyphen.
            Pattern passwordRegex = Pattern.compile("^(?=.*[A-Z])(?=.*[0-9])[A-Za-z0-9]*$");
            boolean isPasswordPatternOk = passwordRegex.matcher(password).matches()
                    && passwordRegex.matcher(confPassword).matches();
            if (!isPasswordPatternOk) {
                errorMsg = getString(R.string.txtErrorNotPattern);
            } else if (!Assertions.equalValues(password, confPassword)) {
                errorMsg = getString(R.string.txtErrorNotMatch);
            }
        }
        if (null != errorMsg) {
            showWarning(errorMsg);
            return;
        }
        showLoadingPanel();
        RvpPF06ChangePassword changePassword = new RvpPF06ChangePassword();
        RvpPF06ChangePassword.RequestData requestData = changePassword.getRequest().getData();
        // The request carries the md5Hex result of the password, not the typed text; the
        // confirmation entry is used only for the checks above.
        requestData.setNewPassword(ImageUtils.md5Hex(password));
        changePassword.call(new ChangePassCallback(this));
    }

    public void showWarning(String message) {
        MessageDialog dialog = new MessageDialog(3, message);
        dialog.buttonListener = new DialogDismissListener(dialog, 1);
        String hdr = getString(R.string.warning);
        String label = getString(R.string.ok);
        dialog.showMessage(this, hdr, label);
    }
}
