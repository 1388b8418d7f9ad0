/*
 * Collects a feedback title and description and checks that both are non-empty. It then sends
 * them, together with the app name, version, package, device model and SDK level, through the
 * Retrofit FeedbackService. The sending flag and the progress overlay are set when a request
 * starts and cleared in both callbacks, so taps in between are ignored. A success body clears the
 * fields; any other outcome asks the user to use the store instead.
 */
package com.garlarel.mustacheeditor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {


    LinearLayout progressLayout;
    AppCompatImageView sendButton;
    EditText titleField, descriptionField;
    ImageView backButton;

    /**
     * True while a request is in flight. submitFeedback returns without sending while it is set.
     */
    boolean sending = false;

    private void submitFeedback(String version, String appName, String androidVersion, String device,
                                String packageName, String title, String body){
        if(!sending) {
            progressLayout.setVisibility(View.VISIBLE);
            sending = true;
            FeedbackService service = RetrofitClient.getClient().create(FeedbackService.class);

            Call<FilterItem> call;
            call = service.sendFeedback(appName, packageName, title, body, device, androidVersion, version);

            // enqueue runs the request off the main thread and, on Android, delivers the callbacks
            // on the main thread, so the views can be updated directly.
            call.enqueue(new Callback<FilterItem>() {
                @Override
                public void onResponse(Call<FilterItem> call, Response<FilterItem> response) {
                    // The fields are cleared only when the body reports success. An error status
                    // (no body) or a failure body hides the progress and shows a message too.
                    sending = false;
                    if (response.body() != null && response.body().isSuccess()) {
                        Toast.makeText(FeedbackActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        descriptionField.setText("");
                        titleField.setText("");
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(FeedbackActivity.this, "Please send feedback in playstore", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<FilterItem> call, Throwable t) {
                    // On a network or conversion failure, resets the same state as a failed
                    // response so the user can try again.
                    sending = false;
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(FeedbackActivity.this, "Please send feedback in playstore", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void bindSendButton(){
        sendButton.setOnClickListener(v -> onSendClick(v));
    }

    private void hideKeyboard() {
        try {
            // Hides the keyboard only when some view has focus, since the window token comes from
            // that view.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        titleField = findViewById(R.id.TextTitle);
        descriptionField = findViewById(R.id.TextDescription);
        sendButton = findViewById(R.id.SendEmail);

        backButton = findViewById(R.id.imageViewBack);

        progressLayout = findViewById(R.id.dialog_ll);

        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onSendClick(View view) {

        String errorMessage = "";
        // The title is checked before the description, so only the first missing field is
        // reported. Text of only spaces passes both checks.
        if (titleField.getText().toString().equalsIgnoreCase("")) {
            errorMessage = "Enter Title";
        } else if (descriptionField.getText().toString().equalsIgnoreCase("")) {
            errorMessage = "Enter Discription.";
        } else {
            PackageInfo packageInfo = null;
            try {
                packageInfo = FeedbackActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String version = packageInfo.versionName;
            String appName = getResources().getString(R.string.app_name);
            // The SDK level is sent as a digit string, for example "30".
            String androidVersion = Build.VERSION.SDK_INT + "";
            String device = Build.MODEL;
            String packageName = getPackageName();
            submitFeedback(version, appName, androidVersion, device, packageName,
                    titleField.getText().toString(), descriptionField.getText().toString());
            // Returning here skips the toast below, which only runs when a check fails.
            return;
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void setKeyboardMode() {
        // ALWAYS_HIDDEN keeps the keyboard closed when the window gains focus. hideKeyboard then
        // closes it if a field already has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        bindViews();
        bindSendButton();
        setKeyboardMode();
        hideKeyboard();
    }
}
