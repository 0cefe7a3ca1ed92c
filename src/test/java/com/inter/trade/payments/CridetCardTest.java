package com.inter.trade.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.stub.server.PaymentsHandlers;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.cridet.CridetCardActivity;
import com.inter.trade.ui.transfer.TranserRecordActivity;
import com.inter.trade.ui.transfer.TransferDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 信用卡还款 from the main screen's menu: the card and amount, the stand-in's fee on the confirm
 * page, payment by the bound credit card and its SMS code, the records.
 */
@RunWith(RobolectricTestRunner.class)
public class CridetCardTest {

    private static final String CARD_PHONE = Pay.CARD_PHONE;

    private Store store;
    private Store.User user;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        user = store.addUser("13800000016", Pay.PASSWORD);
        user.realname = "李四"; // the home page's functions are for users whose name is checked
        user.isrealcheck = "1";
        main = AppHost.login("13800000016", Pay.PASSWORD);
        // the user bound a credit card as the default pay card before (see BankCardsTest)
        Pay.bindCreditCard("李四");
    }

    /** Fills the repayment page and taps 下一步. */
    private static void order(View page, String no, String man, String bank, String money) {
        Pay.type(page, R.id.et_card_no, no);
        Pay.type(page, R.id.et_name, man);
        Pay.type(page, R.id.et_bank, bank);
        Pay.type(page, R.id.repay_money, money);
        Pay.click(page, R.id.btn_next);
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /** From the confirm page: the code to the card's phone, typed, paid; the result's text. */
    private String payWithTheCode(View page) {
        Pay.click(page, R.id.btn_confirm);
        Pay.click(page, R.id.btn_getsms);
        Pay.type(page, R.id.et_sms, store.getSmsCode(CARD_PHONE));
        Pay.click(page, R.id.btn_commit);
        return dialogMessage();
    }

    @Test
    public void repaysTwoCardsByTheBoundCreditCardAndSeesTheirRecords() throws Exception {
        CridetCardActivity repay = AppHost.openMenu(main, 1, CridetCardActivity.class); // 信用卡还款
        View page = Pay.root(repay);
        assertTrue(AppHost.shows(repay), AppHost.shows(repay).contains("信用卡还款"));

        // no amount
        order(page, "6225880112345678", "张三", "招商银行", "");
        assertEquals("请输入还款金额", Pay.toast());
        assertTrue(AppHost.shows(repay), AppHost.shows(repay).contains("下一步"));

        Pay.type(page, R.id.repay_money, "1000");
        Pay.click(page, R.id.btn_next);
        String confirm = AppHost.shows(repay);
        assertTrue(confirm, confirm.contains("招商银行 张三 6225880112345678")
                && confirm.contains("还款金额：1000.00元") && confirm.contains("手续费：3.00元")
                && confirm.contains("合计：1003.00元"));
        Pay.click(page, R.id.btn_confirm);
        assertTrue(AppHost.shows(repay), AppHost.shows(repay).contains("付款卡：中国建设银行 尾号5678"));
        Pay.click(page, R.id.btn_getsms);
        String code = store.getSmsCode(CARD_PHONE);
        // a wrong code is refused and nothing is repaid
        Pay.type(page, R.id.et_sms, code.equals("000000") ? "111111" : "000000");
        Pay.click(page, R.id.btn_commit);
        assertEquals("验证码错误", Pay.toast());
        assertTrue(PaymentsHandlers.repayments(store, user).isEmpty());
        Pay.type(page, R.id.et_sms, code);
        Pay.click(page, R.id.btn_commit);
        assertEquals("还款成功：尾号5678的信用卡已还款1000.00元，共付1003.00元", dialogMessage());

        // another card, back on the repayment page
        order(page, "4392260087654321", "王五", "中国银行", "2500.50");
        assertTrue(AppHost.shows(repay), AppHost.shows(repay).contains("手续费：7.51元")
                && AppHost.shows(repay).contains("合计：2508.01元"));
        assertEquals("还款成功：尾号4321的信用卡已还款2500.50元，共付2508.01元", payWithTheCode(page));
        assertEquals(2, PaymentsHandlers.repayments(store, user).size());

        Pay.click(page, R.id.title_right_btn);
        TranserRecordActivity records = (TranserRecordActivity) AppHost.next();
        String list = AppHost.shows(records);
        assertTrue(list, list.contains("还款记录") && list.contains("中国银行 4392260087654321")
                && list.contains("2500.50元") && list.contains("招商银行 6225880112345678")
                && list.contains("1000.00元"));
        ((ListView) records.findViewById(R.id.lv_record)).performItemClick(null, 0, 0);
        TransferDetailActivity detail = (TransferDetailActivity) AppHost.next();
        String shown = AppHost.shows(detail);
        assertTrue(shown, shown.contains("还款金额") && shown.contains("￥2500.50")
                && shown.contains("7.51元") && shown.contains("2508.01元")
                && shown.contains("中国建设银行\n4367420012345678"));
    }

    /** 富临门还款 (menu 126) pays on its own page; its repayments are its own records. */
    @Test
    public void fulinmenRepaymentPaysOnItsOwnPage() throws Exception {
        CridetCardActivity repay = AppHost.openMenu(main, 126, CridetCardActivity.class); // 富临门还款
        View page = Pay.root(repay);
        order(page, "6225880112345678", "张三", "招商银行", "300");
        assertEquals("还款成功：尾号5678的信用卡已还款300.00元，共付300.90元", payWithTheCode(page));
        assertEquals("paytype_fulinmen", PaymentsHandlers.repayments(store, user).get(0).paytype);
    }
}
