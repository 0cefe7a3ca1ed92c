/*
 * Hosts the cashier desk screens in func_container and swaps between them by integer tag. It
 * registers an IMainHandler so that handlerUI can be called with a tag, a back-stack flag and
 * arguments. Payment results that come back through onActivityResult are shown in a dialog, and
 * confirming it asks for the bank pay status using bkntno. The AsyncLoadWork callbacks cover the
 * whole content area with a success or failure screen. A tap outside the focused text field also
 * hides the soft keyboard.
 */
package com.inter.trade.ui.cashierdesk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.inter.trade.R;
import com.inter.trade.logic.business.CashierDeskHelper;
import com.inter.trade.logic.business.IMainHandler;
import com.inter.trade.logic.business.IMainHandlerManager;
import com.inter.trade.logic.business.PromptHelper;
import com.inter.trade.logic.listener.IMainHandlerProcess;
import com.inter.trade.logic.task.AsyncLoadWork;
import com.inter.trade.ui.base.BaseManageActivity;

public class CashierDeskMainActivity extends BaseManageActivity implements IMainHandlerProcess,
        AsyncLoadWork.AsyncLoadWorkListener {

    public static final String TAG = CashierDeskMainActivity.class.getSimpleName();

    public static String wageMonth = null;

    private IMainHandler mainHandler;

    /**
     * Saved in onSaveInstanceState and restored in onCreate, so a recreated activity remembers
     * which screen it opened with.
     */
    public int targetID;
    public String bkntno;

    public Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_pay_main);
        setTheme(R.style.DefaultLightTheme);
        mainHandler = new IMainHandler(CashierDeskMainActivity.this);
        // Registering the handler is what lets other code reach handlerUI on this activity.
        IMainHandlerManager.regist(mainHandler);
        initViews();
        Bundle bundle = getIntent().getExtras();
        // On recreation only targetID is read back. The FragmentManager restores the fragments
        // itself, so loading the first fragment again would stack a second copy.
        if (savedInstanceState != null) {
            Log.i(TAG, "onSaveInstanceState get");
            targetID = savedInstanceState.getInt("targetID");

        } else {
            targetID = getIntent().getIntExtra("targetFragment", 0);
            loadFirstFragment(switchUI(
                    targetID, bundle));

        }
        setStatusBarTint(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("targetID", targetID);
    }

    private void initViews() {

        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {

                    public void onBackStackChanged() {
                        Log.i(TAG,
                                "onBackStackChanged() - getBackStackEntryCount():"
                                        + getSupportFragmentManager()
                                        .getBackStackEntryCount());
                    }
                });
    }

    @Override
    public void handlerUI(int uiarg, int isAddToStack, Bundle data) {

        switchFragment(switchUI(uiarg, data), isAddToStack);
    }

    /**
     * Maps tags 1 to 7 to screens, and any other tag falls back to the same screen as 7. For
     * example 4 gives the credit card form and 5 gives the SMS screen. The result is also kept in
     * the public fragment field.
     */
    private Fragment switchUI(int uitag, Bundle data) {
        switch (uitag) {
            case 1:

                fragment = CashierDeskMainFragment.getInstance(data);

                break;
            case 2:

                fragment = CashierDeskSuccessFragment.getInstance(data);

                break;
            case 3:

                fragment = CashierDeskFailFragment.getInstance(data);

                break;
            case 4:

                fragment = CashierDeskCreditCardPayFragment.getInstance(data);

                break;
            case 5:

                fragment = CashierDeskSmsDirectFragment.getInstance(data);

                break;
            case 6:

                fragment = CashierDeskSwipeCardFragment.getInstance(data);

                break;
            case 7:

                fragment = CashierDeskMainWithOutLicensekeyFragment.getInstance(data);
                break;

            default:

                fragment = CashierDeskMainWithOutLicensekeyFragment.getInstance(data);
                break;

        }

        return fragment;
    }

    private void loadFirstFragment(Fragment fragment) {

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        ft.add(R.id.func_container, fragment);

        ft.commit();

    }

    private void switchFragment(Fragment targetFragment, int IsAddToBackStack) {

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Only the value 1 adds a back stack entry. Any other value replaces the current screen
        // with no way back to it.
        if (IsAddToBackStack == 1) {
            ft.addToBackStack(null);
        }

        ft.replace(R.id.func_container, targetFragment);

        ft.commit();

    }

    public void removeFragmentToStack() {

        // Posting to the UI thread lets this be called from background callbacks, since fragment
        // transactions must run on the main thread.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getSupportFragmentManager().popBackStack();
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    CashierDeskMainActivity.this.finish();
                }
            }
        });

    }

    public void backHomeFragment() {

        // Pops every entry, which leaves the first screen from loadFirstFragment.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        payResult(data);
    }

    private void payResult(Intent data) {
        if (data == null) {
            return;
        }

        String msg = "";
        boolean flag = true;
        // Matching ignores case, so "SUCCESS" counts as success. Success and fail both lead to a
        // status query after the dialog, but cancel does not. Any other non-null value shows the
        // dialog with an empty message and still queries. A null result shows nothing.
        String str = data.getExtras().getString("pay_result");
        if (str != null) {
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功!";
                flag = true;
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败!";
                flag = true;
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
                flag = false;
            }

            showDialog(msg, flag, str);
        }
    }

    private void showDialog(String msg, final boolean flag, final String result) {
        PromptHelper.showOnlyBtnTipDialog(CashierDeskMainActivity.this,
                "支付结果通知", msg, "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (flag) {
                            // This activity is passed as the second argument, alongside bkntno and
                            // the raw result string.
                            CashierDeskHelper.bankPayStatus(CashierDeskMainActivity.this,
                                    CashierDeskMainActivity.this, bkntno, result);
                        }
                    }
                }

        );
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);

    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds. For a field at left 40, top 300, width 200 and height 50, a touch at (100, 320)
     * keeps the keyboard and a touch at (100, 400) hides it. The comparisons are strict, so a
     * touch exactly on the edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {
                    0, 0
            };
// 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom) {

                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // The token is null when the view is not attached to a window, and then there is nothing
        // to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces android.R.id.content rather than func_container, so the result screen covers the
     * whole window. It is still added to the back stack, so Back returns to the previous screen.
     */
    @Override
    public void onSuccess(Object protocolDataList, Bundle bundle) {
        CashierDeskSuccessFragment successFragment = CashierDeskSuccessFragment.getInstance(null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, successFragment);
        ft.addToBackStack("");
        ft.commit();

    }

    @Override
    public void onFailure(String failMsg) {
        CashierDeskFailFragment failFragment = CashierDeskFailFragment.getInstance(null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, failFragment);
        ft.addToBackStack("");
        ft.commit();

    }
}
