/*
 * Wraps an already inflated logout form view. The constructor finds the logout button and email
 * label inside it and wires the button to a listener that callers set later. The other methods
 * change the shown email, button text, background and visibility, and getEmail reads the label
 * back as a String.
 */
package com.samsung.roomspeaker.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.roomspeaker.R;

/**
 * Logout form when user logged in
 */
public class Logout {
    private final View logoutForm;
    private TextView email;
    private Button logoutBtn;
    private LogoutListener logoutListener;

    public Logout(View logoutForm) {
        this.logoutForm = logoutForm;

        initForm();
    }

    private void initForm() {
        // The given view must contain the logout id or the wiring below throws, and it must
        // contain logged_in_email for the email methods to work.
        logoutBtn = (Button) logoutForm.findViewById(R.id.logout);
        email = (TextView) logoutForm.findViewById(R.id.logged_in_email);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so a press before setLogoutListener is
                // ignored, and setting it later takes effect without rewiring.
                if (logoutListener != null) {
                    logoutListener.onLogoutPressed();
                }
            }
        });
    }

    public void setBackSettings() {
        logoutForm.setBackgroundResource(R.drawable.bg_dropdown_list);
    }

    public void resetEmail() {
        email.setText("");
    }

    public void setLoggedEmail(String lEmail) {
        email.setText(lEmail);
    }

    public void setLogoutBtnText(int resId) {
        logoutBtn.setText(resId);
    }

    public void setVisible(boolean visible) {
        logoutForm.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public String getEmail() {
        // This returns whatever the label currently shows, so after resetEmail it is the empty
        // string.
        return String.valueOf(email.getText());
    }

    public interface LogoutListener {
        public void onLogoutPressed();
    }
}
