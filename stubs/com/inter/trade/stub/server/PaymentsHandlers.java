/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handlers of the payment calls: the bank list and the user's bound bank cards
 * (ApiAuthorKuaibkcardInfo), the cashier desk of the shop's pay orders (ApiPayOrderInfo), 卡付宝
 * (ApiCardList: pay in, records, returns), the phone top-up paid from the wallet or a credit card,
 * 信用卡还款 (ApiPayinfo: a repayment order, paid at the cashier desk's credit card calls, listed
 * with the transfer records), and 代发红包/工资 (ApiWageInfo: a boss's monthly list of staff and amounts, its payment from the
 * wallet, an assistant who prepares it, and the staff who sign for what they get).
 * <p>
 * A credit card payment is confirmed with the SMS code the stand-in "sends" to the card's reserved
 * phone (Store.getSmsCode): a wrong code is refused and nothing is paid. A debit card payment goes
 * through UnionPay, an outside billing service: its order is made, but the stand-in never sees it
 * paid. Wallet payments check the pay password (the AES cipher text the app's pay password field
 * gives, with its key) and move Store.User.balanceFen.
 * <p>
 * The cards a user bound are kept here; other areas' pay screens list them through
 * {@link #cards(Store, Store.User)}.
 */
public class PaymentsHandlers {

    /** The banks a card can be bound with: bankid, bankname, bankno. */
    private static final String[][] BANKS = {
            {"1", "中国工商银行", "ICBC"},
            {"2", "中国农业银行", "ABC"},
            {"3", "中国银行", "BOC"},
            {"4", "中国建设银行", "CCB"},
            {"5", "交通银行", "BOCOM"},
            {"6", "招商银行", "CMB"},
            {"7", "中国民生银行", "CMBC"},
            {"8", "兴业银行", "CIB"},
            {"9", "中国光大银行", "CEB"},
            {"10", "平安银行", "PAB"},
    };

    /**
     * 卡付宝 terms, in the order the app reads them (fd_cl_id, days, daily interest %, limit of one
     * purchase in yuan): 30, 60, 90, 15, 180 and 360 days.
     */
    private static final String[][] TERMS = {
            {"1", "30", "0.030", "50000"},
            {"2", "60", "0.035", "50000"},
            {"3", "90", "0.040", "50000"},
            {"4", "15", "0.025", "50000"},
            {"5", "180", "0.045", "50000"},
            {"6", "360", "0.050", "50000"},
    };

    /** 卡付宝 products: 1 刷卡器 (500 yuan a unit), 2 授权码 (100 yuan a unit). */
    private static final long POS_UNIT_FEN = 50000;
    private static final long KEY_UNIT_FEN = 10000;

    /** 卡付宝 limits of one payment, yuan: by credit card, by debit card. */
    private static final String CREDIT_LIMIT = "20000";
    private static final String DEBIT_LIMIT = "50000";

    /** 信用卡还款 fee: 0.3% of the amount repaid, in fen, rounded up. */
    private static final int REPAY_FEE_PER_MILLE = 3;

    /** 代发红包 service fee: 0.5% of the amount paid, in fen, rounded up. */
    private static final int WAGE_FEE_PER_MILLE = 5;

    /** A card the user bound (快捷支付卡). */
    public static class Card {
        public String bkcardid;
        public String bkcardno;
        public String bkcardbankid = "";
        public String bkcardbank = "";
        public String bkcardbankman;
        public String bkcardbankphone;
        public String bkcardyxmonth = "";
        public String bkcardyxyear = "";
        public String bkcardcvv = "";
        public String bkcardidcard = "";
        /** creditcard or bankcard */
        public String bkcardcardtype;
        /** 默认卡 / 默认付款卡 / 默认收款卡: "1" or "0" */
        public String bkcardisdefault = "0";
        public String bkcardfudefault = "0";
        public String bkcardshoudefault = "0";

        Card copy() {
            Card c = new Card();
            c.bkcardid = bkcardid;
            c.bkcardno = bkcardno;
            c.bkcardbankid = bkcardbankid;
            c.bkcardbank = bkcardbank;
            c.bkcardbankman = bkcardbankman;
            c.bkcardbankphone = bkcardbankphone;
            c.bkcardyxmonth = bkcardyxmonth;
            c.bkcardyxyear = bkcardyxyear;
            c.bkcardcvv = bkcardcvv;
            c.bkcardidcard = bkcardidcard;
            c.bkcardcardtype = bkcardcardtype;
            c.bkcardisdefault = bkcardisdefault;
            c.bkcardfudefault = bkcardfudefault;
            c.bkcardshoudefault = bkcardshoudefault;
            return c;
        }
    }

    /** One 卡付宝 purchase. */
    public static class CardPay {
        public String orderno;
        public long moneyFen;
        public String buytype;
        public int buynum;
        /** term: fd_cl_id of TERMS */
        public String type;
        public String interest;
        public String addtime;
        public String expiretime;
        /** 0 unpaid, 1 holding, 2 return asked (the money goes to the card below), */
        public int status;
        public String returnCardNo = "";
        public Date paidAt;
    }

    /** One 信用卡还款 (the fields of the app's CridetHistoryData). */
    public static class Repayment {
        /** the pay order's id (payorderid) and the record's number */
        public String ccgno;
        public String ccgtime = "";
        /** creditcard (menu 1) or paytype_fulinmen (menu 126) */
        public String paytype;
        public String huancardno;
        public String huancardman;
        public String huancardbank;
        public String fucardno = "";
        public String fucardbank = "";
        public long moneyFen;
        public long feeFen;
        /** 1 ordered (处理中), 2 paid (成功) */
        public String state = "1";
    }

    /** A card payment waiting for its SMS code (or, by debit card, for UnionPay). */
    static class Pending {
        String bkntno;
        String mobile;
        /** the reserved phone of the paying card, which got the code */
        String phone;
        long fen;
        /** what it pays: "cardpay" or "order" (shop pay order) */
        String kind;
        CardPay cardPay;
        String payorderid;
        String paytype;
        /** the paying card (a credit card payment) */
        Card card;
        boolean paid;
    }

    /** One person of a 红包 list. */
    public static class Staff {
        public String id;
        public String phone;
        public String name;
        public long fen;
        /** "1" once signed for */
        public String isqianshou = "0";
        public String cardno = "";
        public String cardbank = "";
    }

    /** A boss's 红包 (salary) list of one month. */
    public static class WageList {
        public String id;
        public String bossMobile;
        public String month;
        public final List<Staff> staff = new ArrayList<Staff>();
        /** the boss locked it for payment */
        public boolean locked;
        /** the assistant may still edit it ("1"), or handed it to the boss ("0") */
        public String cwcanEdit = "1";
        public long paidFen;
        public long feeFen;
        /** the staff who were in the list when it was paid */
        public final List<Staff> paidStaff = new ArrayList<Staff>();

        long allFen() {
            long sum = 0;
            for (Staff s : staff) {
                sum += s.fen;
            }
            return sum;
        }
    }

    /** Payment records of the store. */
    public static class Records {
        private final Map<String, List<Card>> cards = new HashMap<String, List<Card>>();
        private int nextCard = 1;
        private final Map<String, List<CardPay>> cardPays = new HashMap<String, List<CardPay>>();
        private final Map<String, List<Repayment>> repayments = new HashMap<String, List<Repayment>>();
        private int nextOrder = 1;
        private final Map<String, Pending> pending = new LinkedHashMap<String, Pending>();
        private final List<WageList> wageLists = new ArrayList<WageList>();
        private int nextWage = 1;
        private int nextStaff = 1;
        /** boss mobile -> assistant mobile */
        private final Map<String, String> assistants = new HashMap<String, String>();
        /** 卡付宝 stock of card readers and of licence keys */
        private int posStock = 100;
        private int codeStock = 500;

        synchronized List<Card> cardsOf(Store.User user) {
            List<Card> list = cards.get(user.mobile);
            if (list == null) {
                list = new ArrayList<Card>();
                cards.put(user.mobile, list);
            }
            return list;
        }

        synchronized Card card(Store.User user, String id) {
            for (Card card : cardsOf(user)) {
                if (card.bkcardid.equals(id)) {
                    return card;
                }
            }
            return null;
        }

        synchronized Card cardByNo(Store.User user, String no) {
            for (Card card : cardsOf(user)) {
                if (card.bkcardno.equals(no)) {
                    return card;
                }
            }
            return null;
        }

        synchronized List<CardPay> cardPaysOf(Store.User user) {
            List<CardPay> list = cardPays.get(user.mobile);
            if (list == null) {
                list = new ArrayList<CardPay>();
                cardPays.put(user.mobile, list);
            }
            return list;
        }

        synchronized List<Repayment> repaymentsOf(Store.User user) {
            List<Repayment> list = repayments.get(user.mobile);
            if (list == null) {
                list = new ArrayList<Repayment>();
                repayments.put(user.mobile, list);
            }
            return list;
        }

        /** The user's repayment ccgno of paytype while it waits for its payment, or null. */
        synchronized Repayment unpaidRepayment(Store.User user, String ccgno, String paytype) {
            for (Repayment r : repaymentsOf(user)) {
                if (r.ccgno.equals(ccgno) && r.paytype.equals(paytype) && "1".equals(r.state)) {
                    return r;
                }
            }
            return null;
        }

        synchronized String nextNo(String prefix) {
            return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + String.format(Locale.US, "%04d", nextOrder++);
        }

        synchronized WageList wageList(String bossMobile, String month, boolean create) {
            for (WageList list : wageLists) {
                if (list.bossMobile.equals(bossMobile) && list.month.equals(month)) {
                    return list;
                }
            }
            if (!create) {
                return null;
            }
            WageList list = new WageList();
            list.id = String.valueOf(nextWage++);
            list.bossMobile = bossMobile;
            list.month = month;
            wageLists.add(list);
            return list;
        }

        synchronized WageList wageListById(String id) {
            for (WageList list : wageLists) {
                if (list.id.equals(id)) {
                    return list;
                }
            }
            return null;
        }
    }

    /** The cards user bound, in the order bound (copies). */
    public static List<Card> cards(Store store, Store.User user) {
        Records records = store.state(Records.class);
        synchronized (records) {
            List<Card> copies = new ArrayList<Card>();
            for (Card card : records.cardsOf(user)) {
                copies.add(card.copy());
            }
            return copies;
        }
    }

    /** The 卡付宝 purchases of user, newest first (the records themselves). */
    public static List<CardPay> cardPays(Store store, Store.User user) {
        Records records = store.state(Records.class);
        synchronized (records) {
            return new ArrayList<CardPay>(records.cardPaysOf(user));
        }
    }

    /** The 信用卡还款 the user paid, newest first (the records themselves). */
    public static List<Repayment> repayments(Store store, Store.User user) {
        Records records = store.state(Records.class);
        synchronized (records) {
            List<Repayment> paid = new ArrayList<Repayment>();
            for (Repayment r : records.repaymentsOf(user)) {
                if ("2".equals(r.state)) {
                    paid.add(r);
                }
            }
            return paid;
        }
    }

    /**
     * Adds the user's paid repayments of paytype to a record list reply (ApiPayinfo
     * readTransferList), as CridetHistoryData fields of type 1; how many it added.
     */
    static int putRepayments(Reply reply, Store store, Store.User user, String paytype) {
        int count = 0;
        for (Repayment r : repayments(store, user)) {
            if (r.paytype.equals(paytype)) {
                count++;
                reply.body.add("msgchild").put("ccgno", r.ccgno).put("ccgtime", r.ccgtime)
                        .put("huancardno", r.huancardno).put("huancardbank", r.huancardbank)
                        .put("fucardno", r.fucardno).put("fucardbank", r.fucardbank)
                        .put("paymoney", yuan(r.moneyFen)).put("feemoney", yuan(r.feeFen))
                        .put("allmoney", yuan(r.moneyFen + r.feeFen)).put("type", "1")
                        .put("state", r.state);
            }
        }
        return count;
    }

    static void register() {
        registerCards();
        registerCardPay();
        registerCashierDesk();
        registerRepayment();
        registerWage();
    }

    // ---- banks and bound cards ----

    private static void registerCards() {
        // 开户银行列表: querywhere (part of the name), msgstart, msgdisplay
        StandInServer.register("ApiAppInfo", "readBankList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String query = call.param("querywhere").trim();
                List<String[]> found = new ArrayList<String[]>();
                for (String[] bank : BANKS) {
                    if (query.length() == 0 || bank[1].contains(query)) {
                        found.add(bank);
                    }
                }
                int start = number(call.param("msgstart"), 0);
                int display = number(call.param("msgdisplay"), found.size());
                Reply reply = Reply.success("查询成功")
                        .put("msgallcount", String.valueOf(found.size()))
                        .put("msgdiscount", String.valueOf(Math.max(0,
                                Math.min(display, found.size() - start))));
                for (int i = start; i < found.size() && i < start + display; i++) {
                    reply.body.add("msgchild").put("bankid", found.get(i)[0])
                            .put("bankname", found.get(i)[1]).put("bankno", found.get(i)[2]);
                }
                return reply;
            }
        });

        // 我的快捷支付卡: msgstart, msgdisplay
        StandInServer.registerForUser("ApiAuthorKuaibkcardInfo", "readKuaibkcardLists",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        List<Card> cards = cards(store, user);
                        int start = number(call.param("msgstart"), 0);
                        int display = number(call.param("msgdisplay"), cards.size());
                        Reply reply = Reply.success("查询成功")
                                .put("msgallcount", String.valueOf(cards.size()));
                        for (int i = start; i < cards.size() && i < start + display; i++) {
                            putCard(reply.body.add("msgchild"), cards.get(i));
                        }
                        return reply;
                    }
                });

        // 绑定银行卡
        StandInServer.registerForUser("ApiAuthorKuaibkcardInfo", "AddKuaibkcard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Card card = new Card();
                        String refused = readCard(call, card);
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            if (records.cardByNo(user, card.bkcardno) != null) {
                                return Reply.failure("该银行卡已绑定");
                            }
                            card.bkcardid = String.valueOf(records.nextCard++);
                            records.cardsOf(user).add(card);
                            keepOneDefault(records.cardsOf(user), card);
                        }
                        return Reply.success("绑定成功").put("bkcardid", card.bkcardid);
                    }
                });

        // 修改银行卡: bkcardid and the fields of AddKuaibkcard
        StandInServer.registerForUser("ApiAuthorKuaibkcardInfo", "EditKuaibkcard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Card card = records.card(user, call.param("bkcardid"));
                            if (card == null) {
                                return Reply.failure("该银行卡不存在");
                            }
                            Card edited = card.copy();
                            String refused = readCard(call, edited);
                            if (refused != null) {
                                return Reply.failure(refused);
                            }
                            Card other = records.cardByNo(user, edited.bkcardno);
                            if (other != null && other != card) {
                                return Reply.failure("该银行卡已绑定");
                            }
                            List<Card> list = records.cardsOf(user);
                            list.set(list.indexOf(card), edited);
                            keepOneDefault(list, edited);
                        }
                        return Reply.success("修改成功");
                    }
                });

        // 解除绑定: bkcardid
        StandInServer.registerForUser("ApiAuthorKuaibkcardInfo", "DeleteKuaibkcard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Card card = records.card(user, call.param("bkcardid"));
                            if (card == null) {
                                return Reply.failure("该银行卡不存在");
                            }
                            records.cardsOf(user).remove(card);
                        }
                        return Reply.success("解除绑定成功");
                    }
                });

        // 钱包余额与绑定的卡数
        StandInServer.registerForUser("ApiAuthorWallet", "getMoreNum",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.success("查询成功").put("money", yuan(user.balanceFen))
                                .put("cardCount", String.valueOf(cards(store, user).size()));
                    }
                });

        // 默认收款卡 (卡付宝转出的钱到这张卡)
        StandInServer.registerForUser("ApiAuCardInfo", "readAuBkCardInfo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Card card = receiveCard(store, user);
                        Reply reply = Reply.success("查询成功");
                        if (card != null) {
                            reply.put("aushoucardman", card.bkcardbankman)
                                    .put("aushoucardphone", card.bkcardbankphone)
                                    .put("aushoucardno", card.bkcardno)
                                    .put("aushoucardbank", card.bkcardbank)
                                    .put("aushoucardstate", "1");
                        }
                        return reply;
                    }
                });
    }

    /** Reads the card fields of an add or edit call into card; the reason it is refused, or null. */
    private static String readCard(Call call, Card card) {
        String type = call.param("bkcardcardtype");
        String no = call.param("bkcardno").replace(" ", "");
        if (!"creditcard".equals(type) && !"bankcard".equals(type)) {
            return "请选择银行卡类型";
        }
        if (!no.matches("\\d{12,19}")) {
            return "卡号格式不正确";
        }
        if (call.param("bkcardbankman").trim().length() == 0) {
            return "请输入开户人";
        }
        if (!MainHandlers.isMobile(call.param("bkcardbankphone"))) {
            return "请输入正确的手机号码";
        }
        if ("creditcard".equals(type) && !call.param("bkcardcvv").matches("\\d{3}")) {
            return "请输入信用卡背面的3位CVV码";
        }
        card.bkcardno = no;
        card.bkcardcardtype = type;
        card.bkcardbankman = call.param("bkcardbankman").trim();
        card.bkcardbankphone = call.param("bkcardbankphone");
        card.bkcardbankid = call.param("bkcardbankid");
        card.bkcardbank = call.param("bkcardbank");
        if (card.bkcardbank.length() == 0) {
            card.bkcardbank = bankName(card.bkcardbankid);
        }
        card.bkcardyxmonth = call.param("bkcardyxmonth");
        card.bkcardyxyear = call.param("bkcardyxyear");
        card.bkcardcvv = call.param("bkcardcvv");
        card.bkcardidcard = call.param("bkcardidcard");
        card.bkcardisdefault = flag(call.param("bkcardisdefault"));
        card.bkcardfudefault = flag(call.param("bkcardfudefault"));
        card.bkcardshoudefault = flag(call.param("bkcardshoudefault"));
        return null;
    }

    /** A card made default takes the flag from the other cards of its kind. */
    private static void keepOneDefault(List<Card> cards, Card card) {
        for (Card other : cards) {
            if (other == card || !other.bkcardcardtype.equals(card.bkcardcardtype)) {
                continue;
            }
            if ("1".equals(card.bkcardisdefault)) {
                other.bkcardisdefault = "0";
            }
            if ("1".equals(card.bkcardfudefault)) {
                other.bkcardfudefault = "0";
            }
            if ("1".equals(card.bkcardshoudefault)) {
                other.bkcardshoudefault = "0";
            }
        }
    }

    private static void putCard(Node node, Card card) {
        node.put("bkcardid", card.bkcardid).put("bkcardno", card.bkcardno)
                .put("bkcardbankid", card.bkcardbankid).put("bkcardbank", card.bkcardbank)
                .put("bkcardbankcode", bankCode(card.bkcardbankid))
                .put("bkcardbankman", card.bkcardbankman)
                .put("bkcardbankphone", card.bkcardbankphone)
                .put("bkcardyxmonth", card.bkcardyxmonth).put("bkcardyxyear", card.bkcardyxyear)
                .put("bkcardcvv", card.bkcardcvv).put("bkcardidcard", card.bkcardidcard)
                .put("bkcardcardtype", card.bkcardcardtype)
                .put("bkcardisdefault", card.bkcardisdefault)
                .put("bkcardfudefault", card.bkcardfudefault)
                .put("bkcardshoudefault", card.bkcardshoudefault);
    }

    /** The user's default receiving (debit) card, or null. */
    private static Card receiveCard(Store store, Store.User user) {
        for (Card card : cards(store, user)) {
            if ("bankcard".equals(card.bkcardcardtype) && "1".equals(card.bkcardshoudefault)) {
                return card;
            }
        }
        return null;
    }

    /** The user's bound credit card of that number, or null. */
    private static Card creditCard(Store store, Store.User user, String no) {
        Records records = store.state(Records.class);
        synchronized (records) {
            Card card = records.cardByNo(user, no);
            return card != null && "creditcard".equals(card.bkcardcardtype) ? card.copy() : null;
        }
    }

    /** The bank's code (bankno), "" for a bank not in the list. */
    private static String bankCode(String bankid) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(bankid)) {
                return bank[2];
            }
        }
        return "";
    }

    private static String bankName(String bankid) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(bankid)) {
                return bank[1];
            }
        }
        return "";
    }

    // ---- 卡付宝 ----

    private static void registerCardPay() {
        // 卡付宝购买记录笔数 (CardPayActivity): cardlist
        StandInServer.registerForUser("ApiCardList", "getCardTotal", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                return Reply.success("查询成功").put("cardlist", String.valueOf(cardPays(store, user).size()));
            }
        });
        // 卡付宝收益概况
        StandInServer.registerForUser("ApiCardList", "index", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                long product = 0;
                BigDecimal yesterday = BigDecimal.ZERO;
                BigDecimal month = BigDecimal.ZERO;
                BigDecimal total = BigDecimal.ZERO;
                long now = System.currentTimeMillis();
                for (CardPay pay : cardPays(store, user)) {
                    if (pay.status != 1) {
                        continue;
                    }
                    product += pay.moneyFen;
                    long days = (now - pay.paidAt.getTime()) / (24L * 3600 * 1000);
                    BigDecimal daily = BigDecimal.valueOf(pay.moneyFen).multiply(
                            new BigDecimal(pay.interest)).divide(BigDecimal.valueOf(10000));
                    total = total.add(daily.multiply(BigDecimal.valueOf(days)));
                    month = month.add(daily.multiply(BigDecimal.valueOf(Math.min(days, 30))));
                    if (days >= 1) {
                        yesterday = yesterday.add(daily);
                    }
                }
                return Reply.success("查询成功")
                        .put("yesterday", yesterday.setScale(2, RoundingMode.DOWN).toPlainString())
                        .put("nearmonth", month.setScale(2, RoundingMode.DOWN).toPlainString())
                        .put("totalproduct", yuan(product))
                        .put("totalmonth", total.setScale(2, RoundingMode.DOWN).toPlainString())
                        .put("thirtyday", TERMS[0][2]).put("sixday", TERMS[1][2])
                        .put("nineday", TERMS[2][2]).put("daygain", TERMS[0][2])
                        .put("monthgain", new BigDecimal(TERMS[0][2]).multiply(
                                BigDecimal.valueOf(30)).toPlainString());
            }
        });

        // 买入条件: 库存、限额、各期限利率
        StandInServer.registerForUser("ApiCardList", "getCardLimit",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Reply reply;
                        synchronized (records) {
                            reply = Reply.success("查询成功")
                                    .put("posstock", String.valueOf(records.posStock))
                                    .put("codestock", String.valueOf(records.codeStock));
                        }
                        long paid = 0;
                        for (CardPay pay : cardPays(store, user)) {
                            if (pay.status == 1) {
                                paid += pay.moneyFen;
                            }
                        }
                        reply.put("paytotal", yuan(paid))
                                .put("time", String.valueOf(System.currentTimeMillis() / 1000))
                                .put("cardlist", CREDIT_LIMIT).put("debit", DEBIT_LIMIT);
                        for (String[] term : TERMS) {
                            reply.body.add("msgchild").put("fd_cl_id", term[0])
                                    .put("interest", term[2]).put("tranlimit", term[3]);
                        }
                        return reply;
                    }
                });

        // 各期限收益率 (30, 60, 90 天 ...)
        StandInServer.register("ApiCardList", "getCardFee", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("查询成功");
                for (int i = 0; i < 3; i++) {
                    reply.body.add("msgchild").put("type", TERMS[i][0]).put("fee", TERMS[i][2]);
                }
                return reply;
            }
        });

        // 信用卡买入下单: the bank sends a code to the card's reserved phone (sendPhone)
        StandInServer.registerForUser("ApiCardList", "TransferWithCreditCard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Card card = creditCard(store, user, call.param("sendBankCardId"));
                        if (card == null) {
                            return Reply.failure("请先绑定该信用卡");
                        }
                        CardPay pay = new CardPay();
                        String refused = readCardPay(call, store, pay, "transferMoney");
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        long total = fen(call.param("payMoney"));
                        if (total < pay.moneyFen || total > fen(CREDIT_LIMIT)) {
                            return Reply.failure("支付金额不正确");
                        }
                        Pending p = pending(store, user, card.bkcardbankphone, total, "cardpay");
                        p.cardPay = pay;
                        return Reply.success("验证码已发送至尾号" + tail(card.bkcardbankphone) + "的手机")
                                .put("bkmoney", yuan(total)).put("orderId", p.bkntno);
                    }
                });

        // 信用卡买入: 订单号 + 验证码
        StandInServer.registerForUser("ApiCardList", "PayWithVerifyCode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Pending p = verify(store, user, call.param("bkntno"),
                                call.param("verifyCode"), "cardpay");
                        if (p == null) {
                            return Reply.failure(lastRefusal.get());
                        }
                        payCardPay(store, user, p.cardPay);
                        return Reply.success("支付成功").put("bkntno", p.bkntno);
                    }
                });

        // 储蓄卡买入: 银联支付 (outside billing service: the order stays unpaid)
        StandInServer.registerForUser("ApiCardList", "buyCardlistdebit",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        CardPay pay = new CardPay();
                        String refused = readCardPay(call, store, pay, "paymoney");
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        Pending p = pending(store, user, call.param("fucardmobile"),
                                fen(call.param("money")), "cardpay");
                        p.cardPay = pay;
                        return Reply.success("下单成功").put("bkntno", p.bkntno)
                                .put("channeltype", "unionpay").put("feemoney", yuan(p.fen))
                                .put("timelimit", "0");
                    }
                });

        // 买入记录 (最新在前): msgstart, msgdisplay
        StandInServer.registerForUser("ApiCardList", "getCardList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        List<CardPay> pays = new ArrayList<CardPay>();
                        for (CardPay pay : cardPays(store, user)) {
                            if (pay.status > 0) {
                                pays.add(pay);
                            }
                        }
                        int start = number(call.param("msgstart"), 0);
                        int display = number(call.param("msgdisplay"), pays.size());
                        Reply reply = Reply.success("查询成功")
                                .put("msgallcount", String.valueOf(pays.size()));
                        for (int i = start; i < pays.size() && i < start + display; i++) {
                            CardPay pay = pays.get(i);
                            reply.body.add("msgchild").put("paymoney", yuan(pay.moneyFen))
                                    .put("addtime", pay.addtime).put("type", pay.type)
                                    .put("expiretime", pay.expiretime)
                                    .put("feemoney", pay.interest)
                                    .put("status", String.valueOf(pay.status))
                                    .put("orderno", pay.orderno);
                        }
                        return reply;
                    }
                });

        // 可转出的买入
        StandInServer.registerForUser("ApiCardList", "getRefundList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Reply reply = Reply.success("查询成功");
                        int count = 0;
                        for (CardPay pay : cardPays(store, user)) {
                            if (pay.status == 1 || pay.status == 2) {
                                count++;
                                reply.body.add("msgchild").put("paymoney", yuan(pay.moneyFen))
                                        .put("feemoney", pay.interest).put("type", pay.type)
                                        .put("no", pay.orderno).put("addtime", String.valueOf(pay.paidAt.getTime() / 1000))
                                        .put("status", String.valueOf(pay.status));
                            }
                        }
                        return reply.put("msgallcount", String.valueOf(count));
                    }
                });

        // 申请转出到收款卡: orderNo, bankno, bankname, cardname
        StandInServer.registerForUser("ApiCardList", "applyRefund",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            CardPay found = null;
                            for (CardPay pay : records.cardPaysOf(user)) {
                                if (pay.orderno.equals(call.param("orderNo"))) {
                                    found = pay;
                                }
                            }
                            if (found == null || found.status != 1) {
                                return Reply.failure("该订单不能转出");
                            }
                            Card card = records.cardByNo(user, call.param("bankno"));
                            if (card == null || !"bankcard".equals(card.bkcardcardtype)) {
                                return Reply.failure("请先设置默认收款卡");
                            }
                            found.status = 2;
                            found.returnCardNo = card.bkcardno;
                        }
                        return Reply.success("转出申请已提交，资金将转入尾号"
                                + tail(call.param("bankno")) + "的银行卡");
                    }
                });
    }

    /** Reads a 卡付宝 purchase (buytype, buynum, protype; amount field); the refusal, or null. */
    private static String readCardPay(Call call, Store store, CardPay pay, String moneyField) {
        pay.buytype = call.param("buytype");
        pay.buynum = number(call.param("buynum"), 0);
        String[] term = null;
        for (String[] t : TERMS) {
            if (t[0].equals(call.param("protype"))) {
                term = t;
            }
        }
        if (term == null) {
            return "请选择期限";
        }
        long unit = "1".equals(pay.buytype) ? POS_UNIT_FEN : "2".equals(pay.buytype) ? KEY_UNIT_FEN : 0;
        if (unit == 0 || pay.buynum <= 0) {
            return "请输入购买数量";
        }
        pay.moneyFen = unit * pay.buynum;
        if (fen(call.param(moneyField)) != pay.moneyFen) {
            return "支付金额不正确";
        }
        if (pay.moneyFen > fen(term[3])) {
            return "超出单笔限额";
        }
        Records records = store.state(Records.class);
        synchronized (records) {
            int stock = "1".equals(pay.buytype) ? records.posStock : records.codeStock;
            if (pay.buynum > stock) {
                return "库存不足";
            }
        }
        pay.type = term[0];
        pay.interest = term[2];
        Calendar expire = Calendar.getInstance();
        expire.add(Calendar.DAY_OF_MONTH, Integer.parseInt(term[1]) + 1);
        pay.expiretime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(expire.getTime());
        return null;
    }

    private static void payCardPay(Store store, Store.User user, CardPay pay) {
        Records records = store.state(Records.class);
        synchronized (records) {
            pay.orderno = records.nextNo("KFB");
            pay.paidAt = new Date();
            pay.addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(pay.paidAt);
            pay.status = 1;
            if ("1".equals(pay.buytype)) {
                records.posStock -= pay.buynum;
            } else {
                records.codeStock -= pay.buynum;
            }
            records.cardPaysOf(user).add(0, pay);
        }
    }

    // ---- cashier desk (shop pay orders) ----

    private static void registerCashierDesk() {
        // 订单详情: payorderid, paytype (pmd: the shop)
        StandInServer.registerForUser("ApiPayOrderInfo", "getPayOrderInfo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String amount = unpaid(store, user, call.param("payorderid"),
                                call.param("paytype"));
                        if (amount == null) {
                            return Reply.failure("订单不存在或已支付");
                        }
                        Reply reply = Reply.success("查询成功");
                        reply.body.add("msgchild").put("money", amount).put("payfee", "0.00")
                                .put("paymoney", amount);
                        return reply;
                    }
                });

        // 信用卡支付下单: the bank sends a code to bkcardPhone
        StandInServer.registerForUser("ApiPayOrderInfo", "yiBaoPayrq",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String amount = unpaid(store, user, call.param("payorderid"),
                                call.param("paytype"));
                        if (amount == null) {
                            return Reply.failure("订单不存在或已支付");
                        }
                        if (fen(call.param("paymoney")) != fen(amount)) {
                            return Reply.failure("支付金额与订单不符");
                        }
                        Card card = creditCard(store, user, call.param("bankcardno"));
                        if (card == null) {
                            return Reply.failure("请先绑定该信用卡");
                        }
                        Pending p = pending(store, user, card.bkcardbankphone, fen(amount), "order");
                        p.payorderid = call.param("payorderid");
                        p.paytype = call.param("paytype");
                        p.card = card;
                        Reply reply = Reply.success("验证码已发送至尾号" + tail(card.bkcardbankphone)
                                + "的手机").put("type", "creditcard");
                        reply.body.add("msgchild").put("verifyCode", "1").put("bkntno", p.bkntno)
                                .put("bkordernumber", p.bkntno).put("verifytoken", p.bkntno);
                        return reply;
                    }
                });

        // 信用卡支付: 验证码 (SMSCode) + bkntno
        StandInServer.registerForUser("ApiPayOrderInfo", "yibaopaySMSverify",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Pending p = verify(store, user, call.param("bkntno"), call.param("SMSCode"),
                                "order");
                        if (p == null) {
                            return Reply.failure(lastRefusal.get());
                        }
                        if (!paid(store, user, p)) {
                            return Reply.failure("订单不存在或已支付");
                        }
                        return Reply.success("支付成功");
                    }
                });

        // 储蓄卡支付: 银联 (outside billing service: the order stays unpaid)
        StandInServer.registerForUser("ApiPayOrderInfo", "bankPayReq",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String amount = unpaid(store, user, call.param("payorderid"),
                                call.param("paytype"));
                        if (amount == null) {
                            return Reply.failure("订单不存在或已支付");
                        }
                        Pending p = pending(store, user, "", fen(amount), "order");
                        p.payorderid = call.param("payorderid");
                        p.paytype = call.param("paytype");
                        return Reply.success("下单成功").put("type", "deposit").put("bkntno", p.bkntno);
                    }
                });

        // 银联支付结果: UnionPay never reports a payment here
        StandInServer.registerForUser("ApiPayOrderInfo", "bankPayStatus",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.failure("订单未支付");
                    }
                });
    }

    /** The unpaid amount of a pay order handed in by another area or a repayment, or null. */
    private static String unpaid(Store store, Store.User user, String payorderid, String paytype) {
        if ("pmd".equals(paytype)) {
            return MsshopHandlers.unpaidAmount(store, user, payorderid);
        }
        Repayment r = store.state(Records.class).unpaidRepayment(user, payorderid, paytype);
        return r == null ? null : yuan(r.moneyFen + r.feeFen);
    }

    /** The pay order of p is paid by its card; false when it is no longer unpaid. */
    private static boolean paid(Store store, Store.User user, Pending p) {
        if ("pmd".equals(p.paytype)) {
            return MsshopHandlers.paid(store, user, p.payorderid);
        }
        Records records = store.state(Records.class);
        synchronized (records) {
            Repayment r = records.unpaidRepayment(user, p.payorderid, p.paytype);
            if (r == null) {
                return false;
            }
            r.state = "2";
            r.ccgtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            r.fucardno = p.card.bkcardno;
            r.fucardbank = p.card.bkcardbank;
            return true;
        }
    }

    // ---- 信用卡还款 ----

    private static void registerRepayment() {
        // 还款下单: paytype, shoucardno, shoucardman, shoucardbank (the card repaid), paymoney;
        // the fee is the stand-in's; paid at yiBaoPayrq + yibaopaySMSverify with its payorderid
        StandInServer.registerForUser("ApiPayinfo", "addCreditCardOrder",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String no = call.param("shoucardno").trim();
                        String man = call.param("shoucardman").trim();
                        String bank = call.param("shoucardbank").trim();
                        if (!no.matches("\\d{13,19}") || man.length() == 0 || bank.length() == 0) {
                            return Reply.failure("请输入正确的信用卡卡号、持卡人和发卡银行");
                        }
                        long money = fen(call.param("paymoney"));
                        if (money <= 0) {
                            return Reply.failure("请输入还款金额");
                        }
                        Repayment r = new Repayment();
                        r.paytype = call.param("paytype");
                        r.huancardno = no;
                        r.huancardman = man;
                        r.huancardbank = bank;
                        r.moneyFen = money;
                        r.feeFen = (money * REPAY_FEE_PER_MILLE + 999) / 1000;
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            r.ccgno = records.nextNo("HK");
                            records.repaymentsOf(user).add(0, r);
                        }
                        return Reply.success("下单成功").put("payorderid", r.ccgno)
                                .put("paymoney", yuan(money)).put("payfee", yuan(r.feeFen))
                                .put("money", yuan(money + r.feeFen));
                    }
                });
    }

    // ---- 代发红包 (salary) ----

    private static void registerWage() {
        // 老板账号: the boss who made the user assistant, else the user
        StandInServer.registerForUser("ApiWageInfo", "readBossAuthorid",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.success("查询成功").put("bossauthorid", boss(store, user).authorid);
                    }
                });

        // 老板指定的助理
        StandInServer.registerForUser("ApiWageInfo", "readFinancialInfo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        String mobile;
                        synchronized (records) {
                            mobile = records.assistants.get(user.mobile);
                        }
                        Reply reply = Reply.success("查询成功");
                        Store.User assistant = mobile == null ? null : store.findUser(mobile);
                        if (assistant != null) {
                            reply.put("cwmobile", assistant.mobile)
                                    .put("cwtruename", assistant.realname)
                                    .put("cwemail", assistant.email)
                                    .put("cwtrueidcard", assistant.idcard);
                        }
                        return reply;
                    }
                });

        // 指定助理: cwmobile (a registered user)
        StandInServer.registerForUser("ApiWageInfo", "bindFinancial",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Store.User assistant = store.findUser(call.param("cwmobile"));
                        if (assistant == null) {
                            return Reply.failure("该手机号码还未开通通付宝");
                        }
                        if (assistant == user) {
                            return Reply.failure("不能指定自己为助理");
                        }
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            records.assistants.put(user.mobile, assistant.mobile);
                        }
                        return Reply.success("指定助理成功");
                    }
                });

        // 按手机号查询员工: mobile
        StandInServer.registerForUser("ApiWageInfo", "readStaffInfo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String mobile = call.param("mobile");
                        Store.User staff = store.findUser(mobile);
                        Reply reply = Reply.success("查询成功").put("phone", mobile);
                        if (staff == null) {
                            return reply.put("hasRegister", "未注册");
                        }
                        Card card = receiveCard(store, staff);
                        return reply.put("hasRegister", "已注册")
                                .put("name", staff.realname.length() == 0 ? null : staff.realname)
                                .put("bankAccount", card == null ? "" : card.bkcardno);
                    }
                });

        // 某月清单: month, bossauthorid
        StandInServer.registerForUser("ApiWageInfo", "readWageStaffList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Store.User boss = bossOf(store, user, call.param("bossauthorid"));
                        if (boss == null) {
                            return Reply.failure("无权查看该红包清单");
                        }
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        synchronized (records) {
                            WageList list = records.wageList(boss.mobile, call.param("month"), false);
                            if (list != null) {
                                for (Staff s : list.staff) {
                                    Store.User staff = store.findUser(s.phone);
                                    Card card = staff == null ? null : receiveCard(store, staff);
                                    reply.body.add("msgchild").put("id", s.id).put("name", s.name)
                                            .put("phone", s.phone)
                                            .put("bankAccount", card == null ? "" : card.bkcardno)
                                            .put("hasRegister", staff == null ? "未注册" : "已注册")
                                            .put("canEdit", list.locked ? "0" : "1")
                                            .put("cwcanEdit", list.cwcanEdit)
                                            .put("wagelistid", list.id).put("money", yuan(s.fen))
                                            .put("bossauthorid", boss.authorid)
                                            .put("month", list.month);
                                }
                            }
                        }
                        return reply;
                    }
                });

        // 清单支付情况: month, wagelistid
        StandInServer.registerForUser("ApiWageInfo", "readWageInfo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            WageList list = records.wageListById(call.param("wagelistid"));
                            if (list == null || bossOf(store, user, byMobile(store,
                                    list.bossMobile).authorid) == null) {
                                return Reply.failure("红包清单不存在");
                            }
                            long all = list.allFen();
                            return Reply.success("查询成功").put("wagelistid", list.id)
                                    .put("wagemonth", list.month).put("wageallmoney", yuan(all))
                                    .put("wagepaymoney", yuan(list.paidFen))
                                    .put("needpaymoney", yuan(Math.max(0, all - list.paidFen)));
                        }
                    }
                });

        // 锁定清单开始支付: month, bossauthorid (the boss only)
        StandInServer.registerForUser("ApiWageInfo", "nomoreEdit",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            WageList list = records.wageList(user.mobile, call.param("month"), false);
                            if (list == null || list.staff.isEmpty()) {
                                return Reply.failure("当前月份没有需要支付的红包");
                            }
                            list.locked = true;
                        }
                        return Reply.success("清单已锁定");
                    }
                });

        // 助理提交清单给老板: bossauthorid, wagelistid
        StandInServer.registerForUser("ApiWageInfo", "financialSubmit",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            WageList list = records.wageListById(call.param("wagelistid"));
                            Store.User boss = bossOf(store, user, call.param("bossauthorid"));
                            if (list == null || boss == null || !list.bossMobile.equals(boss.mobile)) {
                                return Reply.failure("红包清单不存在");
                            }
                            list.cwcanEdit = "0";
                        }
                        return Reply.success("已提交给老板");
                    }
                });

        // 老板把清单退回助理: month, wagelistid, cwcanedit
        StandInServer.registerForUser("ApiWageInfo", "backToFinancial",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            WageList list = records.wageListById(call.param("wagelistid"));
                            if (list == null || !list.bossMobile.equals(user.mobile)) {
                                return Reply.failure("红包清单不存在");
                            }
                            if (list.paidFen > 0) {
                                return Reply.failure("清单已支付，不能退回");
                            }
                            list.cwcanEdit = "1";
                            list.locked = false;
                        }
                        return Reply.success("已退回助理编辑");
                    }
                });

        // 登记 / 修改 / 删除一条红包
        StandInServer.registerForUser("ApiWageInfo", "addWageStaff",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return saveStaff(call, store, user, true);
                    }
                });
        StandInServer.registerForUser("ApiWageInfo", "editWageStaff",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return saveStaff(call, store, user, false);
                    }
                });
        StandInServer.registerForUser("ApiWageInfo", "deleteWageStaff",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Store.User boss = bossOf(store, user, call.param("bossauthorid"));
                            Object[] found = boss == null ? null : staffOf(records, boss, call.param("id"));
                            if (found == null) {
                                return Reply.failure("该条红包不存在");
                            }
                            WageList list = (WageList) found[0];
                            if (list.locked || list.paidFen > 0) {
                                return Reply.failure("红包已开始支付，不能删除");
                            }
                            list.staff.remove(found[1]);
                        }
                        return Reply.success("删除成功");
                    }
                });

        // 手续费: wagelistid, money (yuan to pay)
        StandInServer.registerForUser("ApiWageInfo", "readWageFee",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        long money = fen(call.param("money"));
                        if (money <= 0) {
                            return Reply.failure("没有需要支付的金额");
                        }
                        long fee = wageFee(money);
                        return Reply.success("查询成功").put("money", yuan(money))
                                .put("payfee", yuan(fee)).put("paymoney", yuan(money + fee));
                    }
                });

        // 钱包余额支付清单: wagelistid, month, paymoney, pwdcode, pwdsecurity
        StandInServer.registerForUser("ApiWageInfo", "payWage",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            WageList list = records.wageListById(call.param("wagelistid"));
                            if (list == null || !list.bossMobile.equals(user.mobile)) {
                                return Reply.failure("红包清单不存在");
                            }
                            if (!list.locked) {
                                return Reply.failure("请先确认红包清单");
                            }
                            long need = list.allFen() - list.paidFen;
                            if (need <= 0) {
                                return Reply.failure("当前月份的红包已支付");
                            }
                            long fee = wageFee(need);
                            if (fen(call.param("paymoney")) != need + fee) {
                                return Reply.failure("支付金额不正确");
                            }
                            String refused = payFromWallet(user, need + fee, call.param("pwdcode"),
                                    call.param("pwdsecurity"));
                            if (refused != null) {
                                return Reply.failure(refused);
                            }
                            list.paidFen += need;
                            list.feeFen += fee;
                            for (Staff s : list.staff) {
                                if (!list.paidStaff.contains(s)) {
                                    list.paidStaff.add(s);
                                }
                            }
                        }
                        return Reply.success("支付成功");
                    }
                });

        // 发过的红包: querytype, querywhere, bossauthorid
        StandInServer.registerForUser("ApiWageInfo", "readWageHistory",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Store.User boss = bossOf(store, user, call.param("bossauthorid"));
                        if (boss == null) {
                            return Reply.failure("无权查看该红包记录");
                        }
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        synchronized (records) {
                            for (WageList list : records.wageLists) {
                                if (!list.bossMobile.equals(boss.mobile) || list.paidFen == 0
                                        || !monthMatches(call, list.month)) {
                                    continue;
                                }
                                Node node = reply.body.add("msgchild").put("wagelistid", list.id)
                                        .put("wagemonth", list.month)
                                        .put("wagestanum", String.valueOf(list.paidStaff.size()))
                                        .put("wageallmoney", yuan(list.allFen()))
                                        .put("wagepaymoney", yuan(list.paidFen));
                                for (Staff s : list.paidStaff) {
                                    node.add("staff").put("staname", s.name)
                                            .put("wagemoney", yuan(s.fen)).put("mobile", s.phone)
                                            .put("bkcardbank", s.cardbank).put("bkcardno", s.cardno);
                                }
                            }
                        }
                        return reply;
                    }
                });

        // 员工收到的红包: querytype (month / All), querywhere
        StandInServer.registerForUser("ApiWageInfo", "readAuthorWageList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        synchronized (records) {
                            for (WageList list : records.wageLists) {
                                if (!monthMatches(call, list.month)) {
                                    continue;
                                }
                                for (Staff s : list.paidStaff) {
                                    if (s.phone.equals(user.mobile)) {
                                        reply.body.add("msgchild").put("wageid", s.id)
                                                .put("wagemonth", list.month).put("staname", s.name)
                                                .put("wagemoney", yuan(s.fen))
                                                .put("bkcardno", s.cardno)
                                                .put("bkcardbank", s.cardbank)
                                                .put("mobile", s.phone)
                                                .put("isqianshou", s.isqianshou);
                                    }
                                }
                            }
                        }
                        return reply;
                    }
                });

        // 员工签收: querytype, querywhere (month), wageid; the money goes to the receiving card
        StandInServer.registerForUser("ApiWageInfo", "payauthorwagecheck",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Card card = receiveCard(store, user);
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Staff found = null;
                            for (WageList list : records.wageLists) {
                                for (Staff s : list.paidStaff) {
                                    if (s.id.equals(call.param("wageid"))
                                            && s.phone.equals(user.mobile)) {
                                        found = s;
                                    }
                                }
                            }
                            if (found == null) {
                                return Reply.failure("该红包不存在");
                            }
                            if ("1".equals(found.isqianshou)) {
                                return Reply.failure("该红包已签收");
                            }
                            if (card == null) {
                                return Reply.failure("200", "收款银行卡信息未补充，请先绑定收款银行卡");
                            }
                            found.isqianshou = "1";
                            found.cardno = card.bkcardno;
                            found.cardbank = card.bkcardbank;
                        }
                        return Reply.success("签收成功，红包将发放到尾号" + tail(card.bkcardno) + "的银行卡");
                    }
                });
    }

    /** Adds (or edits, by id) a person of the boss's list of month. */
    private static Reply saveStaff(Call call, Store store, Store.User user, boolean add) {
        if (!MainHandlers.isMobile(call.param("phone"))) {
            return Reply.failure("请填写正确的手机号");
        }
        String name = call.param("name").trim();
        if (name.length() == 0) {
            return Reply.failure("请填写员工的姓名");
        }
        long money = fen(call.param("money"));
        if (money <= 0) {
            return Reply.failure("请填写有效的红包金额");
        }
        Store.User boss = bossOf(store, user, call.param("bossauthorid"));
        if (boss == null) {
            return Reply.failure("无权修改该红包清单");
        }
        Records records = store.state(Records.class);
        synchronized (records) {
            Staff staff;
            WageList list;
            if (add) {
                if (call.param("month").length() == 0) {
                    return Reply.failure("请选择月份");
                }
                list = records.wageList(boss.mobile, call.param("month"), true);
                for (Staff s : list.staff) {
                    if (s.phone.equals(call.param("phone"))) {
                        return Reply.failure("该员工本月已登记");
                    }
                }
                staff = new Staff();
                staff.id = String.valueOf(records.nextStaff++);
            } else {
                Object[] found = staffOf(records, boss, call.param("id"));
                if (found == null) {
                    return Reply.failure("该条红包不存在");
                }
                list = (WageList) found[0];
                staff = (Staff) found[1];
            }
            if (list.locked || list.paidFen > 0) {
                return Reply.failure("本月红包已开始支付，不能再更改");
            }
            if (user != boss && !"1".equals(list.cwcanEdit)) {
                return Reply.failure("清单已提交给老板");
            }
            staff.phone = call.param("phone");
            staff.name = name;
            staff.fen = money;
            if (add) {
                list.staff.add(staff);
            }
        }
        return Reply.success(add ? "登记成功" : "修改成功");
    }

    /** [list, staff] of the boss's person id, or null. */
    private static Object[] staffOf(Records records, Store.User boss, String id) {
        for (WageList list : records.wageLists) {
            if (!list.bossMobile.equals(boss.mobile)) {
                continue;
            }
            for (Staff s : list.staff) {
                if (s.id.equals(id)) {
                    return new Object[] {list, s};
                }
            }
        }
        return null;
    }

    /** The boss whose lists user works on: the boss who made user assistant, else user. */
    private static Store.User boss(Store store, Store.User user) {
        Records records = store.state(Records.class);
        synchronized (records) {
            for (Map.Entry<String, String> e : records.assistants.entrySet()) {
                if (e.getValue().equals(user.mobile)) {
                    Store.User boss = store.findUser(e.getKey());
                    if (boss != null) {
                        return boss;
                    }
                }
            }
        }
        return user;
    }

    /** The boss of authorid when user is that boss or the boss's assistant (else null). */
    private static Store.User bossOf(Store store, Store.User user, String authorid) {
        if (authorid.length() == 0 || authorid.equals(user.authorid)) {
            return user;
        }
        Store.User boss = boss(store, user);
        return boss.authorid.equals(authorid) ? boss : null;
    }

    private static Store.User byMobile(Store store, String mobile) {
        return store.findUser(mobile);
    }

    private static boolean monthMatches(Call call, String month) {
        return !"month".equals(call.param("querytype")) || month.equals(call.param("querywhere"));
    }

    private static long wageFee(long fen) {
        return (fen * WAGE_FEE_PER_MILLE + 999) / 1000;
    }

    // ---- payments ----

    /** The reason the last verify refused, for its reply. */
    private static final ThreadLocal<String> lastRefusal = new ThreadLocal<String>();

    /** A new card payment waiting for its code, which is sent to phone (none for UnionPay). */
    private static Pending pending(Store store, Store.User user, String phone, long fen, String kind) {
        Records records = store.state(Records.class);
        Pending p = new Pending();
        synchronized (records) {
            p.bkntno = records.nextNo("TN");
            p.mobile = user.mobile;
            p.phone = phone;
            p.fen = fen;
            p.kind = kind;
            records.pending.put(p.bkntno, p);
        }
        if (phone.length() > 0) {
            store.sendSmsCode(phone);
        }
        return p;
    }

    /**
     * The user's payment bkntno of that kind, paid with code (the code sent to the card's phone),
     * or null with the reason in lastRefusal.
     */
    private static Pending verify(Store store, Store.User user, String bkntno, String code, String kind) {
        Records records = store.state(Records.class);
        synchronized (records) {
            Pending p = records.pending.get(bkntno);
            if (p == null || !p.mobile.equals(user.mobile) || !p.kind.equals(kind)
                    || p.phone.length() == 0) {
                lastRefusal.set("订单不存在");
                return null;
            }
            if (p.paid) {
                lastRefusal.set("该订单已支付");
                return null;
            }
            if (code.length() == 0 || !store.useSmsCode(p.phone, code)) {
                lastRefusal.set("验证码错误");
                return null;
            }
            p.paid = true;
            return p;
        }
    }

    /** Takes fen from the user's balance after checking the pay password; the refusal, or null. */
    private static String payFromWallet(Store.User user, long fen, String code, String security) {
        synchronized (user) {
            if (user.payPassword == null) {
                return "您还没有设置支付密码，请先设置";
            }
            if (!user.payPassword.equals(decrypt(code, security))) {
                return "支付密码错误";
            }
            if (user.balanceFen < fen) {
                return "钱包余额不足";
            }
            user.balanceFen -= fen;
            return null;
        }
    }

    /**
     * The pay password the app's password field encrypted: AES/ECB/PKCS5Padding, keyed with the
     * MD5 digest of the key text, as lowercase hex. Null when it cannot be read.
     */
    static String decrypt(String hex, String key) {
        if (hex == null || key == null || hex.length() == 0 || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // ---- values ----

    /** Yuan text ("12.50") to fen; a malformed amount is -1. */
    static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).setScale(2, RoundingMode.HALF_UP)
                    .movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    private static String flag(String value) {
        return "1".equals(value) ? "1" : "0";
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String tail(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }
}
