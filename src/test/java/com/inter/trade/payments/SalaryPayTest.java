package com.inter.trade.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.bank.BankReceiveCardActivity;
import com.inter.trade.ui.creditcard.SelectReceiveBankCardActivity;
import com.inter.trade.ui.pay.PayPasswordActivity;
import com.inter.trade.ui.salarypay.SalaryActivity;
import com.inter.trade.ui.salarypay.SalaryGetActivity;
import com.inter.trade.ui.salarypay.SalaryGetHistoryActivity;
import com.inter.trade.ui.salarypay.SalaryPayAddMoneyActivity;
import com.inter.trade.ui.salarypay.SalaryPayConfirmActivity;
import com.inter.trade.ui.salarypay.SalaryPayHistoryActivity;
import com.inter.trade.ui.salarypay.SalaryPayListActivity;
import com.inter.trade.ui.salarypay.SalaryPaySuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 发红包（代发工资）: the boss lists staff and amounts, edits and deletes one, pays the month from
 * the wallet with the pay password; the employee binds a receiving card and signs for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SalaryPayTest {

    private static final String BOSS = "13800000003";
    private static final String STAFF = "13800000004";

    private Store store;
    private Store.User boss;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        // both real-name checked: the home menu opens its functions directly
        store.addUser(STAFF, Pay.PASSWORD).isrealcheck = "1";
        boss = store.addUser(BOSS, Pay.PASSWORD);
        boss.isrealcheck = "1";
        // set before: the boss's pay password and wallet money (the account screens' jobs)
        boss.payPassword = "135790";
        boss.balanceFen = 1000000;
    }

    @Test
    public void bossPaysTheMonthAndTheEmployeeSignsForIt() throws Exception {
        SalaryActivity salary = openSalary(BOSS);
        Pay.click(Pay.root(salary), R.id.btn_boss);
        SalaryPayListActivity list = (SalaryPayListActivity) AppHost.next();

        Activity refused = addMoney(list, STAFF, "0", "王五");
        assertEquals("本月红包不能为0!", Pay.toast());
        assertTrue(!refused.isFinishing());
        refused.finish();
        assertTrue(addMoney(list, STAFF, "3000", "王五").isFinishing());
        addMoney(list, "13800000005", "800", "赵六");
        list.onRefreshDatas();
        AppHost.idle(0);
        assertTrue(AppHost.shows(list).contains("赵六"));

        // 编辑王五, 删除赵六
        list.onClickEdit(0);
        SalaryPayAddMoneyActivity edit = (SalaryPayAddMoneyActivity) AppHost.next();
        Pay.type(Pay.root(edit), R.id.et_salary, "3500");
        Pay.click(Pay.root(edit), R.id.btn_save);
        list.onClickEdit(1);
        SalaryPayAddMoneyActivity delete = (SalaryPayAddMoneyActivity) AppHost.next();
        Pay.click(Pay.root(delete), R.id.btn_delete);
        list.onRefreshDatas();
        AppHost.idle(0);
        String shown = AppHost.shows(list);
        assertTrue(shown, shown.contains("3500.00元") && !shown.contains("赵六"));

        // 提交支付: lock the month, then pay with the pay password
        Pay.click(Pay.root(list), R.id.btn_commit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        SalaryPayConfirmActivity confirm = (SalaryPayConfirmActivity) AppHost.next();
        assertTrue(AppHost.shows(confirm).contains("17.50元"));
        Pay.click(Pay.root(confirm), R.id.btn_pay);
        PayPasswordActivity password = (PayPasswordActivity) AppHost.next();
        ((EditText) password.findViewById(R.id.et_password)).setText("135790");
        shadowOf(confirm).receiveResult(new Intent(confirm, PayPasswordActivity.class),
                Activity.RESULT_OK, shadowOf(password).getResultIntent());
        AppHost.idle(0);
        SalaryPaySuccessActivity success = (SalaryPaySuccessActivity) AppHost.next();
        assertTrue(AppHost.shows(success).contains("请通知小伙伴"));
        assertEquals(1000000 - 350000 - 1750, boss.balanceFen);
        Pay.click(Pay.root(list), R.id.title_right_btn);
        SalaryPayHistoryActivity history = (SalaryPayHistoryActivity) AppHost.next();
        assertTrue(AppHost.shows(history).contains("3500.00元"));

        // the employee signs for it: first without a receiving card, which must be bound
        salary = openSalary(STAFF);
        Pay.click(Pay.root(salary), R.id.btn_employee);
        SalaryGetActivity get = (SalaryGetActivity) AppHost.next();
        assertTrue(AppHost.shows(get).contains("3500.00元"));
        get.onClickButton(0);
        AppHost.idle(0);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(R.id.tv_message)).getText().toString()
                .contains("收款银行卡信息未补充"));
        tip.findViewById(R.id.dialog_btn_sure).performClick();
        AppHost.idle(0);
        BankReceiveCardActivity receive = (BankReceiveCardActivity) AppHost.next();
        Pay.click(Pay.root(receive), R.id.btn_change);
        SelectReceiveBankCardActivity select = (SelectReceiveBankCardActivity) AppHost.next();
        Pay.click(Pay.root(select), R.id.title_right_btn_three);
        View form = Pay.root(select);
        Pay.click(form, R.id.btn_bank);
        Pay.pick("中国工商银行");
        Pay.type(form, R.id.et_card_no, "6222020200112233445");
        Pay.type(form, R.id.et_name, "王五");
        Pay.type(form, R.id.et_phone, STAFF);
        Pay.click(form, R.id.btn_save);
        ListView cards = (ListView) select.findViewById(R.id.lv_bank);
        cards.performItemClick(null, 0, 0);
        AppHost.idle(0);
        assertTrue(select.isFinishing());

        get.onClickButton(0);
        AppHost.idle(0);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message))
                .getText().toString().contains("签收成功"));
        Pay.click(Pay.root(get), R.id.title_right_btn);
        SalaryGetHistoryActivity gotHistory = (SalaryGetHistoryActivity) AppHost.next();
        assertTrue(AppHost.shows(gotHistory).contains("已签收"));
    }

    /** Logs mobile in and taps 工资代发 (function 123) of the home page's menu. */
    private static SalaryActivity openSalary(String mobile) throws Exception {
        Activity home = AppHost.login(mobile, Pay.PASSWORD);
        AdapterView<?> menu = (AdapterView<?>) home.findViewById(R.id.gv_menu_1);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuData) menu.getItemAtPosition(i)).getMnuid() == 123) {
                menu.performItemClick(null, i, i);
                AppHost.idle(0);
            }
        }
        return (SalaryActivity) AppHost.next();
    }

    /** 登记红包 on the list's add screen. */
    private static Activity addMoney(SalaryPayListActivity list, String phone, String money,
            String name) throws Exception {
        Pay.click(Pay.root(list), R.id.btn_employee_add);
        Activity add = AppHost.next();
        View form = Pay.root(add);
        Pay.type(form, R.id.et_phone, phone);
        Pay.type(form, R.id.et_salary, money);
        Pay.type(form, R.id.et_name, name);
        Pay.click(form, R.id.btn_save);
        return add;
    }
}
