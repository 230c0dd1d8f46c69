/*
 * Shows a registration form with email, password and confirm-password fields, and hands the
 * entered email and password to a RegisterListener once the two passwords match. The form is
 * inflated into a view stub, which is why the constructor chooses the layout before initForm wires
 * the listeners. Registration can be triggered by the register button or by Enter on the confirm
 * field. The back icon reports onBackPress. The keyboard helpers act on the email and password
 * fields.
 */
package com.samsung.roomspeaker.modes.controllers.services.stitcher;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genwidget.dzaitsev.AbstractCustomView;
import com.samsung.roomspeaker.common.Utils;
import com.samsung.roomspeaker.login.LoginInfo;

public class RegisterView extends AbstractCustomView implements View.OnClickListener, View.OnKeyListener, TextWatcher {
    public static final int RES_ID = R.id.login_view;

    /**
     * Callback that receives the validated email and password, or the press on the back icon.
     */
    public static interface RegisterListener {
        void onRegisterPress(String userName, String password);
        void onBackPress();
    }
    private final LoginInfo mCurrentLoginInfo;
    private EditText mEmailAddress;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private TextView backPanelTitle;
    private Button mBtnRegister;
    private RegisterListener mRegisterListener;
    private final View mContent;
    private View backView;


    public RegisterView(Context context, final LoginInfo loginInfo, final boolean debugable) {
        this(context, null, loginInfo, debugable);
    }

    public RegisterView(Context context, AttributeSet attrs, final LoginInfo loginInfo, final boolean debugable) {
        this(context, attrs, 0, loginInfo, debugable);
    }

    /**
     * The stub is looked up right after super, so the base constructor must already have inflated
     * layoutId(), the stub layout.
     */
    public RegisterView(Context context, AttributeSet attrs, int defStyle, final LoginInfo loginInfo, final boolean debugable) {
        super(context, attrs, defStyle);
        // createLayoutResource switches on this value, and a switch on a null enum throws, so a
        // non-null value is substituted here.
        mCurrentLoginInfo = Utils.ifNull(loginInfo, LoginInfo.UNKNOWN);
        final ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
        viewStub.setLayoutResource(createLayoutResource(mCurrentLoginInfo));
        // Inflating replaces the stub with the form, so initForm has to run after this line for
        // its findViewById calls to find the fields.
        mContent = viewStub.inflate();
        initForm();
    }

    @Override
    protected int resId() {
        return RES_ID;
    }

    @Override
    protected void setupAttrs(AttributeSet attrs) {}

    @Override
    protected int layoutId() {
        return R.layout.view_stub;
    }

    @Override
    protected void setupViews() {}

    /**
     * Every LoginInfo value falls through to the default branch, so the form layout is always
     * register_stitcher.
     */
    private int createLayoutResource(final LoginInfo loginInfo) {
        switch (loginInfo) {
        default:
            return R.layout.register_stitcher;
        }
    }

    /**
     * Acts only on an Enter key-down in the confirm field, even though the password field shares
     * this listener. Matching passwords go to the listener and a mismatch shows a toast. The
     * empty-field check is done only in onClick. Returning false leaves the key event to the
     * field's normal handling.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v == mConfirmPassword && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (mRegisterListener != null) {

                if (mPassword != null && mConfirmPassword != null && !mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.your_password_and_confirm_not_match), Toast.LENGTH_SHORT).show();
                } else if (mPassword != null && mConfirmPassword != null && mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                    mRegisterListener.onRegisterPress(mEmailAddress.getText().toString(), mPassword.getText().toString());
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mEmailAddress) {
            showKeyboard();
        } else if (v == mBtnRegister) {
            if (mPassword != null && mConfirmPassword != null && !mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
                Toast.makeText(getContext(), getResources().getString(R.string.your_password_and_confirm_not_match), Toast.LENGTH_SHORT).show();
            } else if (mRegisterListener != null && mPassword != null && mConfirmPassword != null && mEmailAddress != null) {
                if (mEmailAddress.getText().toString().isEmpty() || mPassword.getText().toString().isEmpty() || mConfirmPassword.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), "Please, fill in the empty fields.", Toast.LENGTH_SHORT).show();
                } else {
                    mRegisterListener.onRegisterPress(mEmailAddress.getText().toString(), mPassword.getText().toString());
                }
            }
        } else if (v == backView) {
            // There is no null check here, so a listener must be set before the back icon can be
            // tapped.
            mRegisterListener.onBackPress();
        }
    }

    public View getContent() {
        return mContent;
    }

    /**
     * Hides the view, and hides the soft keyboard of the email and password fields only when
     * asked.
     */
    public void hide(final boolean processKeyBoard) {
        hide();
        if (processKeyBoard) {
            hideKeyboard();
        }
    }

    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mEmailAddress != null) {
            imm.hideSoftInputFromWindow(mEmailAddress.getWindowToken(), 0);
        }
        if (mPassword != null) {
            imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
        }
    }

    /**
     * Clears the email and password fields. The confirm field keeps its text.
     */
    public void resetValues() {
        if (mEmailAddress != null) {
            mEmailAddress.setText("");
        }
        if (mPassword != null) {
            mPassword.setText("");
        }
    }

    public void setRegisterListener(RegisterListener l) {
        mRegisterListener = l;
    }

    /**
     * The keyboard flag is ignored, and the view is only shown.
     */
    public void show(final boolean processKeyBoard) {
        show();
    }

    public void showKeyboard() {
        if (mEmailAddress != null) {
            // Clearing focus first makes the following request a real focus change, even when the
            // field already had focus.
            mEmailAddress.clearFocus();
            mEmailAddress.requestFocus();
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEmailAddress, 0);
        }
    }

    private void initForm() {
        mEmailAddress = (EditText) findViewById(R.id.tv_email_address);
        if (mEmailAddress != null) {
            mEmailAddress.setOnClickListener(this);
            mEmailAddress.addTextChangedListener(this);
        }
        mPassword = (EditText) findViewById(R.id.password);
        if (mPassword != null) {
            mPassword.setOnKeyListener(this);
            mPassword.addTextChangedListener(this);
        }
        mConfirmPassword = (EditText) findViewById(R.id.confirm_password);
        if (mConfirmPassword != null) {
            mConfirmPassword.setOnKeyListener(this);
            mConfirmPassword.addTextChangedListener(this);
        }
        mBtnRegister = (Button) findViewById(R.id.register_btn);
        if (mBtnRegister != null) {
            mBtnRegister.setOnClickListener(this);
        }
        // Unlike the fields above, the back icon and its title are used without null checks, so
        // the inflated layout must contain go_prev_icon and go_prev_text.
        backView = findViewById(R.id.go_prev_icon);
        backView.setOnClickListener(this);
        backPanelTitle = (TextView) findViewById(R.id.go_prev_text);
        backPanelTitle.setText(R.string.register);
    }

    /**
     * The three TextWatcher callbacks are registered on every form field in initForm, but they
     * react to nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
