package com.inter.trade.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.inter.trade.AppHost;
import com.inter.trade.R;
import com.inter.trade.data.config.PreferenceConfig;
import com.inter.trade.data.enitity.MenuData;
import com.inter.trade.data.preference.PreferenceHelper;
import com.inter.trade.payments.Pay;
import com.inter.trade.stub.server.AgentHandlers;
import com.inter.trade.stub.server.StandInServer;
import com.inter.trade.stub.server.Store;
import com.inter.trade.ui.agent.AgentApplyActivity;
import com.inter.trade.ui.agent.AgentDownloadActivity;
import com.inter.trade.ui.agent.AgentReplenishActivity;
import com.inter.trade.ui.agent.AgentLicensekeyActivity;
import com.inter.trade.ui.agent.AgentSecondActivity;
import com.inter.trade.ui.agent.AgentYuFenRunActivity;
import com.inter.trade.ui.allotlicensekey.AlkActivity;
import com.inter.trade.ui.allotlicensekey.AllotLicenseKeyActivity;
import com.inter.trade.ui.bank.BankReceiveCardActivity;
import com.inter.trade.ui.licensekeymanager.LicensekeyManagerMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The agent's jobs: license keys (buying, the agent's stock, allotting, offline codes), child
 * agents, profit share, areas and authority, and the QR download page. The agent (a level-1
 * agent the back office set up, holding keys the company issued) logs in and works from the
 * agent tab of the main screen; screens the main screen offers no entry to are opened after
 * login, as noted.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    private static final String AGENT = "13900001111";
    private static final String USER = "13700002222";
    private static final String PASSWORD = "abc12345";

    private Store store;
    private AgentHandlers.Records records;
    private AgentHandlers.Records.Agent agent;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        store = AppHost.startServer();
        Store.User me = store.addUser(AGENT, PASSWORD);
        me.realname = "王代理";
        me.isrealcheck = "1";
        records = store.state(AgentHandlers.Records.class);
        agent = records.makeAgent(me, "0201", "广州市天河区");
        records.issueKeys(agent, 5);
        store.addUser(USER, PASSWORD).isrealcheck = "1";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Buying a key (购买授权码 of the main screen's menu): the order is made, but UnionPay is
     * outside billing services, so it stays unpaid and no key is added anywhere.
     */
    @Test
    public void buyingAKeyLeavesAnUnpaidOrder() throws Exception {
        main = AppHost.login(USER, PASSWORD);
        Activity buy = openMenu(main, 135);
        assertTrue(AppHost.shows(buy), AppHost.shows(buy).contains("购买授权码"));
        assertEquals("您还没有已激活的授权码", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.btn_buy_licensekey).performClick();
        Activity pay = AppHost.next();
        assertTrue(AppHost.shows(pay), AppHost.shows(pay).contains("88.00元"));

        type(pay, R.id.et_authorid_phone, "");
        click(pay, R.id.cridet_back_btn);
        assertEquals("请输入授权账户", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_authorid_phone, USER);
        type(pay, R.id.et_credit, "6222");
        click(pay, R.id.cridet_back_btn);
        assertEquals("卡号格式不正确", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.et_credit, "6222020200112233445");
        click(pay, R.id.cridet_back_btn);

        assertEquals("银联支付控件不可用，订单未支付", ShadowToast.getTextOfLatestToast());
        List<AgentHandlers.Records.Order> orders = records.orders(store.findUser(USER));
        assertEquals(1, orders.size());
        assertEquals("unpaid", orders.get(0).state);
        assertEquals("88.00", orders.get(0).money);
        assertEquals(USER, orders.get(0).authorphone);
    }

    /**
     * The license key manager (LicensekeyManagerMainActivity: no screen that the main screen
     * leads to opens it any more, so it is opened after login): no active key to show; an offline
     * code the agent made turns into a pay code, but binding it is a licence check and refused;
     * malformed input and each refusal count in the input-error count.
     */
    @Test
    public void licenseKeyManagerTurnsAnOfflineCodeButCannotBindIt() throws Exception {
        main = AppHost.login(AGENT, PASSWORD);
        AgentHandlers.Records.Key key = records.stock(agent).get(0);
        convertKeys(1);

        main = AppHost.login(USER, PASSWORD);
        FragmentActivity manager = AppHost.launch(LicensekeyManagerMainActivity.class);
        assertEquals("您还没有已激活的授权码", ShadowToast.getTextOfLatestToast());
        assertTrue(manager.findViewById(R.id.title_right_btn).getVisibility() != View.VISIBLE);

        click(manager, R.id.ll_one);
        click(manager, R.id.btn_get_key);
        assertEquals("请先进行一次刷卡", ShadowToast.getTextOfLatestToast());
        click(manager, R.id.title_back_btn);

        click(manager, R.id.ll_two);
        type(manager, R.id.et_no, "12345");
        click(manager, R.id.btn_transfer);
        assertEquals("信息输入错误，请重新确认后再输入!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, errorCount(manager));
        type(manager, R.id.et_no, key.cardno);
        click(manager, R.id.btn_transfer);
        assertTrue(AppHost.shows(manager).contains(key.code));
        click(manager, R.id.btn_commit);
        assertEquals("授权码激活未通过授权校验，绑定失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, errorCount(manager));
    }

    /**
     * The agent's keys: the overview, using one (a licence check: refused), the give and sell
     * history, and turning an offline code back into a pay code (account tab, 我的授权码).
     */
    @Test
    public void agentKeysHistoryAndTransfer() throws Exception {
        main = AppHost.login(AGENT, PASSWORD);
        sellOneKeyTo(USER);
        List<AgentHandlers.Records.Key> stock = records.stock(agent);
        AgentHandlers.Records.Key converted = stock.get(0);
        convertKeys(1);

        click(main, R.id.rb_account);
        click(main, R.id.mi_license_key);
        AgentLicensekeyActivity keys = (AgentLicensekeyActivity) AppHost.next();
        String shown = AppHost.shows(keys);
        assertTrue(shown, shown.contains("3个") && shown.contains("50.00元") && shown.contains("未授权"));
        click(keys, R.id.tv_use);
        dialogButton(R.id.dialog_btn_sure);
        assertEquals("授权码激活未通过授权校验，无法使用", ShadowToast.getTextOfLatestToast());

        click(keys, R.id.title_right_btn);
        Activity history = AppHost.next();
        AppHost.idle(0);
        shown = AppHost.shows(history);
        assertTrue(shown, shown.contains("赠送记录（5）") && shown.contains("销售记录（1）"));
        List<ListView> pages = lists(history.getWindow().getDecorView(), new ArrayList<ListView>());
        String given = rows(pages.get(0));
        String sold = rows(pages.get(1));
        assertTrue(given, given.contains("(" + converted.code + ")") && given.contains("已转换"));
        assertTrue(sold, sold.contains("奖励 50.00元") && !sold.contains(converted.code));

        click(keys, R.id.rl_bind);
        Activity bind = AppHost.next();
        click(bind, R.id.btn_get_key);
        assertEquals("请先进行一次刷卡", ShadowToast.getTextOfLatestToast());

        click(keys, R.id.rl_switch);
        Activity transfer = AppHost.next();
        click(transfer, R.id.btn_transfer);
        assertEquals("请输入线下授权码!", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.et_no, "ABCD2345ABCD2345");
        click(transfer, R.id.btn_transfer);
        assertEquals("线下授权码不存在，请重新确认后再输入", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.et_no, converted.cardno);
        click(transfer, R.id.btn_transfer);
        assertTrue(AppHost.shows(transfer).contains(converted.code));
        click(transfer, R.id.btn_commit);
        assertEquals("授权码激活未通过授权校验，绑定失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Allotting keys (the older AllotLicenseKeyActivity, which no screen opens any more, and
     * 授权码管理 of the agent menu, the pager version AlkActivity): to a user, to a child agent, to
     * offline codes, and the records.
     */
    @Test
    public void allotsKeysAndListsTheRecords() throws Exception {
        AgentHandlers.Records.Agent child = childAgent(USER, "020101");
        main = AppHost.login(AGENT, PASSWORD);
        FragmentActivity allot = AppHost.launch(AllotLicenseKeyActivity.class);
        assertTrue(AppHost.shows(allot), AppHost.shows(allot).contains("剩余可分配授权码个数： | 5"));

        // to a user: a wrong account is refused, a right one takes the first key
        type(allot, R.id.et_account, "1370000");
        clickRowButton(allot, R.id.btn_allot, 0);
        assertEquals("分配账户有误", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the row buttons take one tap a second
        type(allot, R.id.et_account, USER);
        clickRowButton(allot, R.id.btn_allot, 0);
        dialogButton(R.id.dialog_btn_sure);
        assertEquals(4, records.stock(agent).size());

        // to the child agent, chosen in the child agent list
        click(allot, R.id.ll_allot_to_child_agent_layout);
        click(allot, R.id.ll_select_agent);
        Activity children = AppHost.next();
        clickRow((ListView) children.findViewById(R.id.mm_listview), 1);
        returnResult(children, allot);
        assertTrue(AppHost.shows(allot).contains("020101"));
        type(allot, R.id.et_allot_no, "2");
        click(allot, R.id.btn_ok);
        assertEquals(2, records.stock(child).size());
        assertEquals(2, records.stock(agent).size());

        // to offline codes: more than the stock is clamped to it
        click(allot, R.id.card_layout);
        type(allot, R.id.et_trans_no, "9");
        assertEquals("2", ((EditText) allot.findViewById(R.id.et_trans_no)).getText().toString());
        type(allot, R.id.et_trans_no, "1");
        click(allot, R.id.btn_transfer);
        assertEquals(1, records.stock(agent).size());

        // the records of the three
        click(allot, R.id.title_right_btn);
        Activity record = AppHost.next();
        AppHost.idle(0);
        assertTrue(AppHost.shows(record), AppHost.shows(record).contains(USER));
        click(record, R.id.three);
        assertTrue(AppHost.shows(record).contains("020101"));
        click(record, R.id.two);
        assertTrue(AppHost.shows(record).contains("已转换个数： | 1"));

        // the pager version: the same three on the stock left, then its records
        records.issueKeys(agent, 2);
        menu("授权码管理");
        AlkActivity alk = (AlkActivity) AppHost.next();
        AppHost.idle(0);
        assertTrue(AppHost.shows(alk), AppHost.shows(alk).contains("剩余可分配授权码个数： | 3"));
        type(alk, R.id.et_account, USER);
        clickRowButton(alk, R.id.btn_allot, 0);
        dialogButton(R.id.dialog_btn_sure);
        click(alk, R.id.rb_child);
        click(alk, R.id.ll_select_agent);
        Activity agents = AppHost.next();
        clickRow((ListView) agents.findViewById(R.id.mm_listview), 1);
        returnResult(agents, alk);
        type(alk, R.id.et_allot_no, "1");
        click(alk, R.id.btn_ok);
        click(alk, R.id.rb_switch);
        type(alk, R.id.et_trans_no, "1");
        click(alk, R.id.btn_transfer);
        assertEquals(0, records.stock(agent).size());
        assertEquals(3, records.stock(child).size());

        click(alk, R.id.title_right_btn);
        Activity history = AppHost.next();
        AppHost.idle(0);
        String shown = AppHost.shows(history);
        assertTrue(shown, shown.contains(USER) && shown.contains("020101") && shown.contains("原SQM"));
    }

    /**
     * A user binds to the agent's 服务代号, the agent sees it among its area users and
     * grants it a level-2 agency; the child agent list (下属代理商 menu) shows it and finds it by
     * search.
     */
    @Test
    public void userBindsAndIsMadeAChildAgent() throws Exception {
        main = AppHost.login(USER, PASSWORD);
        click(main, R.id.rb_account);
        click(main, R.id.mi_service);
        Activity service = AppHost.next();
        assertTrue(AppHost.shows(service), AppHost.shows(service).contains("020001"));
        click(service, R.id.title_right_btn);
        click(service, R.id.bind_agent_submit);
        assertEquals("请输入服务代号", ShadowToast.getTextOfLatestToast());
        type(service, R.id.et_agent_no, "0299");
        click(service, R.id.bind_agent_submit);
        assertEquals("服务代号不存在，请确认后再输入", ShadowToast.getTextOfLatestToast());
        type(service, R.id.et_agent_no, "0201");
        click(service, R.id.bind_agent_submit);
        assertTrue(AppHost.shows(service).contains("广州市天河区"));

        main = AppHost.login(AGENT, PASSWORD);
        click(main, R.id.rb_agent);
        assertTrue(AppHost.shows(main), AppHost.shows(main).contains("代理商  王代理"));
        FragmentActivity area = areaUsers();
        assertTrue(AppHost.shows(area), AppHost.shows(area).contains(USER));
        clickRow((ListView) area.findViewById(R.id.mm_listview), 1);
        assertTrue(AppHost.shows(area), AppHost.shows(area).contains("一级代理商　10%"));
        type(area, R.id.et_agent_no, "1");
        click(area, R.id.btn_authorize);
        assertEquals("请输入2位代理商编号，范围01-00", ShadowToast.getTextOfLatestToast());
        type(area, R.id.et_agent_no, "01");
        click(area, R.id.btn_authorize);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        AgentHandlers.Records.Agent child = records.agentOf(store.findUser(USER));
        assertEquals("020101", child.agentno);
        assertEquals("2", child.level);

        menu("下属代理商");
        AgentSecondActivity second = (AgentSecondActivity) AppHost.next();
        assertTrue(AppHost.shows(second), AppHost.shows(second).contains("代理商号：020101"));
        click(second, R.id.iv_share);
        Activity search = AppHost.next();
        click(search, R.id.title_right_btn);
        assertEquals("请先输入搜索关键字", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, USER);
        click(search, R.id.title_right_btn);
        assertTrue(AppHost.shows(search).contains("手机号：" + USER));
        type(search, R.id.et_search, "0209");
        click(search, R.id.title_right_btn);
        assertTrue(AppHost.shows(search).contains("暂无结果，换个关键词吧"));
    }

    /**
     * Developing: the level-1 agent grants a third user a level-3 agency under its level-2
     * child; it is then among the agents the level-1 agent developed (下属代理商 menu, 开发代理商)
     * and found there.
     */
    @Test
    public void developsALevelThreeAgentUnderAChild() throws Exception {
        childAgent(USER, "020101");
        String third = "13600003333";
        store.addUser(third, PASSWORD).realname = "李三级";
        bindToAgent(third, "0201");

        main = AppHost.login(AGENT, PASSWORD);
        click(main, R.id.rb_agent);
        FragmentActivity area = areaUsers();
        clickRow((ListView) area.findViewById(R.id.mm_listview), 2);
        ((android.widget.Spinner) area.findViewById(R.id.sp_author_manage)).setSelection(1);
        AppHost.idle(0);
        type(area, R.id.et_agent_no, "001");
        click(area, R.id.btn_authorize);
        assertEquals("请选择从属的二级代理商", ShadowToast.getTextOfLatestToast());
        click(area, R.id.ll_two_level_agent);
        Activity children = AppHost.next();
        clickRow((ListView) children.findViewById(R.id.mm_listview), 1);
        returnResult(children, area);
        type(area, R.id.et_agent_no, "001");
        click(area, R.id.btn_authorize);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        AgentHandlers.Records.Agent developed = records.agentOf(store.findUser(third));
        assertEquals("020101001", developed.agentno);
        assertEquals("020101", developed.parent.agentno);

        menu("下属代理商");
        AgentSecondActivity second = (AgentSecondActivity) AppHost.next();
        click(second, R.id.two);
        assertTrue(AppHost.shows(second), AppHost.shows(second).contains("代理商号：020101001"));
        click(second, R.id.iv_share);
        Activity search = AppHost.next();
        type(search, R.id.et_search, "李三级");
        click(search, R.id.title_right_btn);
        assertTrue(AppHost.shows(search).contains("姓名：李三级"));
    }

    /**
     * A level-2 agent: its agent tab checks the receiving card and, with none set, prompts for
     * one (设置 opens the receiving card screen). It develops a level-3 agent from its own area's
     * users, which 下属代理商 lists and whose agent tab runs the check too. Once the level-2 agent
     * has a receiving card it is not prompted again.
     */
    @Test
    public void levelTwoAgentIsPromptedForAReceivingCardAndDevelopsALevelThree() throws Exception {
        store.findUser(USER).realname = "张二级";
        childAgent(USER, "020101");
        String third = "13600003333";
        store.addUser(third, PASSWORD).realname = "李三级";
        bindToAgent(third, "020101");

        main = AppHost.login(USER, PASSWORD);
        click(main, R.id.rb_agent);
        assertEquals(1, receivingCardPrompts());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_one).performClick();
        AppHost.idle(0);
        assertTrue(AppHost.next() instanceof BankReceiveCardActivity);
        Pay.bindCard("1", "中国工商银行", "6222020200112233445", "张二级", USER, "", "", "",
                "11010519491231002X", "bankcard", "0", "0", "1");

        FragmentActivity area = areaUsers();
        clickRow((ListView) area.findViewById(R.id.mm_listview), 1);
        type(area, R.id.et_agent_no, "001");
        click(area, R.id.btn_authorize);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        menu("下属代理商");
        AgentSecondActivity second = (AgentSecondActivity) AppHost.next();
        assertTrue(AppHost.shows(second), AppHost.shows(second).contains("代理商号：020101001"));

        main = AppHost.login(third, PASSWORD);
        click(main, R.id.rb_agent);
        assertEquals(2, receivingCardPrompts());

        main = AppHost.login(USER, PASSWORD);
        click(main, R.id.rb_agent);
        assertTrue(AppHost.shows(main), AppHost.shows(main).contains("代理商  张二级"));
        assertEquals(2, receivingCardPrompts());
    }

    /** Profit share (the agent page's 今日预分润): today's sale shows under 授权码销售 and in the
     * detail; another date picked shows none.
     */
    @Test
    public void profitShareOfThePickedDate() throws Exception {
        main = AppHost.login(AGENT, PASSWORD);
        sellOneKeyTo(USER);

        click(main, R.id.rb_agent);
        click(main, R.id.tv_agent_main_todayyufenrun);
        AgentYuFenRunActivity income = (AgentYuFenRunActivity) AppHost.next();
        String shown = AppHost.shows(income);
        assertTrue(shown, shown.contains("授权码销售") && shown.contains("￥50.00"));
        clickRow((ListView) income.findViewById(R.id.expandable_listview), 0);
        Activity detail = AppHost.next();
        AppHost.idle(0);
        assertTrue(AppHost.shows(detail), AppHost.shows(detail).contains(USER));

        click(income, R.id.rb_month);
        assertTrue(AppHost.shows(income).contains("￥50.00"));
        click(income, R.id.query_date_layout);
        Activity wheel = AppHost.next();
        com.inter.trade.view.wheelwidget.WheelView year =
                (com.inter.trade.view.wheelwidget.WheelView) wheel.findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() - 1);
        click(wheel, R.id.btn_sure);
        returnResult(wheel, income);
        shown = AppHost.shows(income);
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        assertTrue(shown, shown.contains(lastYear + "年") && shown.contains("￥0.00")
                && !shown.contains("授权码销售"));
    }

    /**
     * The agent page's figures after a sale: the show control scales them, the area income
     * query lists the day; apply and replenish (no screen opens them any more) open after login.
     */
    @Test
    public void agentPageFiguresApplyAndReplenish() throws Exception {
        main = AppHost.login(AGENT, PASSWORD);
        sellOneKeyTo(USER);
        main = AppHost.login(AGENT, PASSWORD);
        click(main, R.id.rb_agent);
        assertTrue(AppHost.shows(main), AppHost.shows(main).contains("(+50.00)")); // today's 预计收益
        ViewGroup row = (ViewGroup) main.findViewById(R.id.tv_todayfenrun_head).getParent();
        StringBuilder today = new StringBuilder(); // 今日收益, read along its row of digits
        for (int i = 0; i < row.getChildCount(); i++) {
            today.append(((TextView) row.getChildAt(i)).getText());
        }
        assertEquals("￥50.00", today.toString());
        click(main, R.id.rl_todayfenrun);
        Activity control = AppHost.next();
        assertTrue(AppHost.shows(control), AppHost.shows(control).contains("50.00元"));
        ((android.widget.SeekBar) control.findViewById(R.id.sb_control)).setProgress(100);
        assertTrue(AppHost.shows(control).contains("500.00元"));

        click(main, R.id.ll_agent_main_areafenrun);
        Activity query = AppHost.next();
        assertTrue(AppHost.shows(query), AppHost.shows(query).contains("累计分润：￥50.00"));

        AgentApplyActivity apply = AppHost.launch(AgentApplyActivity.class);
        type(apply, R.id.et_phone, USER);
        click(apply, R.id.btn_submit);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.et_name, "张合伙");
        type(apply, R.id.et_idcard, "11010519491231002X");
        click(apply, R.id.btn_submit);
        assertEquals("合伙人开通成功", ShadowToast.getTextOfLatestToast());

        AgentReplenishActivity replenish = AppHost.launch(AgentReplenishActivity.class);
        assertTrue(AppHost.shows(replenish), AppHost.shows(replenish).contains("通付宝刷卡器  ￥199.00  （每次1-5台）"));
    }

    /** The QR page (推广二维码 of the agent menu) draws the agent's own number. */
    @Test
    public void qrCodeCarriesTheAgentsNumber() throws Exception {
        main = AppHost.login(AGENT, PASSWORD);
        menu("推广二维码");
        AgentDownloadActivity download = (AgentDownloadActivity) AppHost.next();
        assertTrue(AppHost.shows(download), AppHost.shows(download).contains("专属二维码 0201"));
        assertTrue(decode((ImageView) download.findViewById(R.id.dimencode)).endsWith("0201"));
    }

    // ---- steps ----

    /** Sells (allots) one key of the agent's stock to mobile through the 授权码管理 screen (AlkActivity). */
    private void sellOneKeyTo(String mobile) throws Exception {
        menu("授权码管理");
        FragmentActivity allot = (FragmentActivity) AppHost.next();
        AppHost.idle(0);
        type(allot, R.id.et_account, mobile);
        clickRowButton(allot, R.id.btn_allot, 0);
        dialogButton(R.id.dialog_btn_sure);
        allot.finish();
    }

    /** Turns count keys of the agent's stock into offline codes through 授权码管理 (AlkActivity). */
    private void convertKeys(int count) throws Exception {
        menu("授权码管理");
        FragmentActivity allot = (FragmentActivity) AppHost.next();
        AppHost.idle(0);
        click(allot, R.id.rb_switch);
        type(allot, R.id.et_trans_no, String.valueOf(count));
        click(allot, R.id.btn_transfer);
        allot.finish();
    }

    /** Opens the agent page's 本区用户 (the users bound to the agent) and lets it load. */
    private FragmentActivity areaUsers() throws Exception {
        click(main, R.id.ll_agent_main_areaauthor);
        FragmentActivity area = (FragmentActivity) AppHost.next();
        AppHost.idle(0);
        return area;
    }

    /** mobile logs in and binds to the agent of that 服务代号 (账户 tab, 服务代号). */
    private void bindToAgent(String mobile, String agentno) throws Exception {
        main = AppHost.login(mobile, PASSWORD);
        click(main, R.id.rb_account);
        click(main, R.id.mi_service);
        Activity service = AppHost.next();
        click(service, R.id.title_right_btn);
        type(service, R.id.et_agent_no, agentno);
        click(service, R.id.bind_agent_submit);
    }

    private AgentHandlers.Records.Agent childAgent(String mobile, String agentno) throws Exception {
        bindToAgent(mobile, "0201");
        main = AppHost.login(AGENT, PASSWORD);
        click(main, R.id.rb_agent);
        FragmentActivity area = areaUsers();
        clickRow((ListView) area.findViewById(R.id.mm_listview), 1);
        type(area, R.id.et_agent_no, agentno.substring(4));
        click(area, R.id.btn_authorize);
        return records.agentOf(store.findUser(mobile));
    }

    /** Taps the menu item (MenuData) mnuid of the screen's menu grid; returns the screen it opens. */
    private static Activity openMenu(Activity screen, int mnuid) throws Exception {
        AdapterView<?> menu = menuOf(screen.getWindow().getDecorView(), mnuid);
        assertNotNull("no menu item " + mnuid, menu);
        return AppHost.next();
    }

    private static AdapterView<?> menuOf(View view, int mnuid) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof MenuData && ((MenuData) item).getMnuid() == mnuid) {
                    grid.performItemClick(null, i, i);
                    AppHost.idle(0);
                    return grid;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = menuOf(((ViewGroup) view).getChildAt(i), mnuid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of every row of the list's adapter. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(textOf(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return out.toString();
    }

    /** Taps the agent page's menu item of that name. */
    private void menu(String name) {
        click(main, R.id.rb_agent);
        GridView grid = (GridView) main.findViewById(R.id.func_grid);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, grid);
            if (textOf(item).contains(name)) {
                grid.performItemClick(item, i, i);
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    private static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull("no view " + screen.getResources().getResourceEntryName(id), view);
        view.performClick();
        AppHost.idle(0);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        AppHost.idle(0);
    }

    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        AppHost.idle(0);
    }

    /** Taps the button in the row at position of the visible list that has rows with it. */
    private static void clickRowButton(Activity screen, int buttonId, int position) {
        for (ListView list : lists(screen.getWindow().getDecorView(), new ArrayList<ListView>())) {
            ListAdapter adapter = list.getAdapter();
            if (adapter == null || adapter.getCount() == 0 || !list.isShown()) {
                continue;
            }
            int first = list.getHeaderViewsCount();
            View row = adapter.getView(first + position, null, list);
            View button = row.findViewById(buttonId);
            if (button != null) {
                button.performClick();
                AppHost.idle(0);
                return;
            }
        }
        throw new AssertionError("no list with rows holding the button");
    }

    private static void dialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        dialog.findViewById(id).performClick();
        AppHost.idle(0);
    }

    /** Gives the result the finished screen set to the screen that opened it. */
    private static void returnResult(Activity finished, Activity opener) {
        ShadowActivity result = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(opener).receiveResult(finished.getIntent(), result.getResultCode(),
                result.getResultIntent());
        AppHost.idle(0);
    }

    /** How many times the agent tab prompted for a receiving card in this test. */
    private static int receivingCardPrompts() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(R.id.tv_message);
            if (message != null && message.getText().toString().startsWith("恭喜您成为代理商，请您设置")) {
                count++;
            }
        }
        return count;
    }

    private static int errorCount(Activity screen) {
        return PreferenceHelper.instance(screen).getInt(PreferenceConfig.INPUTLICENSEKEY_ERROR_NO, 0);
    }

    /** The text of the text views in view, in order. */
    private static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(textOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
