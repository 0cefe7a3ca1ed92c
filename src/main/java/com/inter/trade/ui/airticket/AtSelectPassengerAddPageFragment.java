/*
 * Fragment holding a form for one air-ticket passenger: name, ID type, ID or passport number, and
 * birthday. When its arguments carry a PassengerData under "data", onCreateView fills the fields
 * from it once the views exist. The host reads the form through isFill, which returns a code for
 * the first problem found, and collectInfo, which writes the field values back into that same
 * PassengerData or into a new one. The chosen ID type is kept as display text in mIdType and is
 * converted to and from the stored type through ResourceHelper.
 */
package com.inter.trade.ui.airticket;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.data.enitity.PassengerData;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.business.ResourceHelper;
import com.inter.trade.logic.listener.ISelectItemListener;
import com.inter.trade.util.IdcardUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AtSelectPassengerAddPageFragment extends Fragment implements View.OnClickListener {

    private EditText mEtName;
    private Button mBtnChoose;
    private EditText mEtPassportNo;
    private EditText mEtBirthDay;


    private View mRootView;
    private PassengerData mPassengerData;

    private Bundle mBundle = null;
    /**
     * Display text of the selected ID type; isFill compares against this same text to decide
     * whether to run ID-card validation.
     */
    private String mIdType = "身份证";

    public static AtSelectPassengerAddPageFragment newInstance(Bundle data) {
        AtSelectPassengerAddPageFragment fragment = new AtSelectPassengerAddPageFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are kept only when present, so onCreateView can skip prefilling for a blank
        // form.
        if (bundle != null) {
            mBundle = bundle;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_at_add_passenger_content, container, false);

        initViews(mRootView);

        // Prefill has to run after initViews, because update writes into the views that initViews
        // looks up.
        if (mBundle != null) {
            mPassengerData = (PassengerData) mBundle.getSerializable("data");
            if (mPassengerData != null) {
                update(mPassengerData);
            }
        }

        return mRootView;
    }

    private void initViews(View rootView) {
        mEtName = (EditText) rootView.findViewById(R.id.et_name);
        mBtnChoose = (Button) rootView.findViewById(R.id.btn_choose);
        mEtPassportNo = (EditText) rootView.findViewById(R.id.et_no);
        mEtBirthDay = (EditText) rootView.findViewById(R.id.birthDay);
        mEtBirthDay.setOnClickListener(this);
        mBtnChoose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choose:
                // Options come from the R.array.type string array; the tapped index picks the
                // entry that becomes both mIdType and the button label.
                String[] idTypes = getActivity().getResources().getStringArray(R.array.type);
                final List<String> items = Arrays.asList(idTypes);
                PromptHelper.showSelectItemDialog(getActivity(), null, items, false, new ISelectItemListener() {
                    @Override
                    public void onSelectItem(String s, int i) {
                        mIdType = items.get(i);
                        mBtnChoose.setText(mIdType);
                    }
                });
                break;
            case R.id.birthDay:
                showDateDialog();
                break;
        }
    }


    /**
     * The picker opens on today's date, and its result is written to the birthday field by
     * dateListener.
     */
    protected void showDateDialog() {
        // 创建日期对话框，初始值设置为当前日期
        Calendar cal = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateListener,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    // 设置日期监听器
    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // DatePicker months are zero-based, so 1 is added: month 0 is written as 1. Parts are
            // not zero-padded, so day 5 stays "5".
            mEtBirthDay.setText(year + "-" + (month + 1) + "-" + day);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int mYear;
            int mMonth;
            int mDay;
            mYear = data.getIntExtra("year", 0);
            mMonth = data.getIntExtra("month", 0);
            mDay = data.getIntExtra("day", 0);
            mEtBirthDay.setText("" + mYear + mMonth + mDay);
        }
    }

    /**
     * Reuses the PassengerData loaded from the arguments so edits update that object, and creates
     * one only for a new passenger. Concatenating with "" turns each field's text into a String.
     */
    public PassengerData collectInfo() {
        if (mPassengerData == null) {
            mPassengerData = new PassengerData();
        }

        mPassengerData.setName("" + mEtName.getText());
        mPassengerData.setPassportNo("" + mEtPassportNo.getText());
        mPassengerData.setBirthDay("" + mEtBirthDay.getText());
        mPassengerData.setIdtype(ResourceHelper.getInstance().transferStringToType("" + mIdType));

        return mPassengerData;
    }

    /**
     * Also sets the button label so the shown type matches mIdType.
     */
    private void update(PassengerData data) {
        mEtName.setText(data.getName());
        mEtPassportNo.setText(data.getPassportNo());
        mEtBirthDay.setText(data.getBirthDay());
        mIdType = ResourceHelper.getInstance().transferTypeToString(data.getIdtype());
        mBtnChoose.setText(mIdType);
    }



    /**
     * Returns 0 when the form is complete, or the code of the first failing check in order: 1
     * empty name, 2 empty number, 3 ID-card type with a number that IdcardUtil rejects, 4 empty
     * birthday.
     */
    public int isFill() {
        if (TextUtils.isEmpty(mEtName.getText())) {
            return 1;
        }
        if (TextUtils.isEmpty(mEtPassportNo.getText())) {
            return 2;
        }
        // Only the ID-card type is checked for format; any other type passes as long as its number
        // is not empty.
        if (mIdType.equals("身份证")){
            // 验证身份证
            if (!IdcardUtil.validateID(""+mEtPassportNo.getText())){
                return 3;
            }
        }
        if (TextUtils.isEmpty(mEtBirthDay.getText())) {
            return 4;
        }
        return 0;
    }
}
