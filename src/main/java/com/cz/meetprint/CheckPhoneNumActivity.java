/*
 * Collects a phone number and opens PrintActivity with it as an extra. Two text watchers drive the
 * screen: one shows or hides a clear icon on the search field, and the other re-checks the confirm
 * button after each edit of the number field. One helper swaps the confirm button's click handler,
 * background and text color together, so its enabled look and its behavior stay in step.
 */
package com.cz.meetprint;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cz.meetprint.presenter.LoginPresenter;
import com.cz.meetprint.presenter.LoginView;
import com.cz.meetprint.resp.LoginResp;
import com.cz.meetprint.ui.base.BaseActivity;
import com.cz.meetprint.utils.CommonToast;

public class CheckPhoneNumActivity extends BaseActivity<LoginPresenter> implements LoginView {

    @BindView(R.id.phone_num_et)
    EditText phoneNumEt;
    @BindView(R.id.comfirm_btn)
    Button comfirmBtn;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.cancle_iv)
    ImageView cancleIv;
    @BindView(R.id.cancle_tv)
    TextView cancleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_phone);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void setupViews() {
        setNoTitle();
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon shows only while the search field has text; GONE rather than INVISIBLE
                // means an empty field frees the icon's layout space.
                cancleIv.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without starting PrintActivity.
                finish();
            }
        });
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled once at least 11 characters are entered
                isCanComfirm(!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 11);
            }
        });
        // Starts disabled, so the button is gray and ignores clicks until an edit fires the
        // watcher.
        isCanComfirm(false);
    }

    /**
     * Enabling means attaching a click listener and disabling means passing null, which removes
     * the previous one; for example, typing the 11th digit attaches a listener and deleting back
     * to 10 digits clears it.
     */
    private void isCanComfirm(boolean isCanComfirm) {
        comfirmBtn.setOnClickListener(isCanComfirm ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNum = phoneNumEt.getText().toString();
                if (TextUtils.isEmpty(phoneNum)){
                    CommonToast.showToast(getString(R.string.please_input_num_firse));
                }else {
                    // The number is passed under PrintActivity.VALUE_PHONE_NUM, and this screen is
                    // not finished, so it stays on the back stack.
                    Intent it = new Intent(CheckPhoneNumActivity.this, PrintActivity.class);
                    it.putExtra(PrintActivity.VALUE_PHONE_NUM, phoneNum);
                    startActivity(it);
                }
            }
        } : null);
        comfirmBtn.setBackgroundResource(isCanComfirm ? R.drawable.solid_ov_blue : R.drawable.solid_ov_gray);
        comfirmBtn.setTextColor(isCanComfirm ? getResources().getColor(R.color.white) : getResources().getColor(R.color.common_text_des));
    }

    /**
     * Required by LoginView; this screen does nothing with a login response.
     */
    @Override
    public void onSuccess(LoginResp loginResp) {

    }
}
