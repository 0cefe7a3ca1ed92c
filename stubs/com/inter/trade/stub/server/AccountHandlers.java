/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handlers of the account area: user profile (real-name form, ID pictures, head picture),
 * feedback, help, coupons, the wallet (balance, charge, withdraw, transfer to another user, its
 * records), transfers to a bank card and the express query.
 * <p>
 * Money is kept in fen. Charging the balance by credit card sends an SMS code to the card's phone
 * and moves the balance only when that code comes back; a debit card charge and a bank-card
 * transfer go through UnionPay, which is outside billing: their orders stay unpaid.
 */
public class AccountHandlers {

    /** The account area's records, one object per store. */
    public static class Records {
        /** mobile -> coupons issued to that user */
        final Map<String, List<Coupon>> coupons = new HashMap<String, List<Coupon>>();
        /** mobile -> wallet movements, oldest first */
        final Map<String, List<WalletRecord>> wallet = new HashMap<String, List<WalletRecord>>();
        /** orderId -> charge waiting for its SMS code or for UnionPay */
        final Map<String, Charge> charges = new HashMap<String, Charge>();
        /** mobile -> payees of transfers to a bank card, in the order first used */
        final Map<String, List<Payee>> payees = new HashMap<String, List<Payee>>();
        /** mobile -> transfers to a bank card, oldest first */
        final Map<String, List<Transfer>> transfers = new HashMap<String, List<Transfer>>();
        /** mobile -> picid -> picture path reported after an upload */
        final Map<String, Map<String, String>> pictures = new HashMap<String, Map<String, String>>();
        /** uploaded files: name -> bytes (the picture store uploads go to) */
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        /** feedback received: mobile, content, contact */
        final List<String[]> feedbacks = new ArrayList<String[]>();
        /** com + ":" + nu -> tracking events, newest first: {time, context} */
        final Map<String, List<String[]>> tracking = new LinkedHashMap<String, List<String[]>>();
        private int nextOrder = 1;

        public Records() {
            addTracking("shunfeng", "SF1000200030",
                    new String[] { "2026-12-14 18:20:00", "已签收，签收人：本人" },
                    new String[] { "2026-12-14 09:10:00", "快件正在派送中，派送员：王师傅" },
                    new String[] { "2026-12-13 21:40:00", "快件已到达深圳福田集散中心" },
                    new String[] { "2026-12-12 16:05:00", "顺丰速运已收取快件" });
            addTracking("yuantong", "YT8800112233",
                    new String[] { "2026-12-15 08:30:00", "快件已发往广州转运中心" },
                    new String[] { "2026-12-14 19:12:00", "圆通速递已揽收" });
        }

        /** Issues a coupon of money yuan ("10.00") to user, valid to expire ("yyyy-MM-dd"). */
        public synchronized Coupon addCoupon(Store.User user, String money, String expire) {
            Coupon coupon = new Coupon(money, expire);
            list(coupons, user.mobile).add(coupon);
            return coupon;
        }

        /** Sells a coupon of money yuan to user, paid by his card cardno of bank: issued and recorded as a sale. */
        public synchronized Coupon sellCoupon(Store.User user, String money, String expire, String cardno,
                String bank) {
            Coupon coupon = addCoupon(user, money, expire);
            coupon.saleNo = newOrderNo();
            coupon.saleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            coupon.cardno = cardno;
            coupon.bank = bank;
            return coupon;
        }

        /** The coupons issued to user, in the order issued. */
        public synchronized List<Coupon> couponsOf(Store.User user) {
            return new ArrayList<Coupon>(list(coupons, user.mobile));
        }

        /** Adds the tracking events (newest first) of parcel nu of company com. */
        public synchronized void addTracking(String com, String nu, String[]... events) {
            List<String[]> list = new ArrayList<String[]>();
            for (String[] event : events) {
                list.add(event);
            }
            tracking.put(com + ":" + nu, list);
        }

        /** The wallet movements of user, oldest first. */
        public synchronized List<WalletRecord> walletOf(Store.User user) {
            return new ArrayList<WalletRecord>(list(wallet, user.mobile));
        }

        /** The transfers to a bank card user made, oldest first. */
        public synchronized List<Transfer> transfersOf(Store.User user) {
            return new ArrayList<Transfer>(list(transfers, user.mobile));
        }

        /** The feedback received: {mobile, content, contact}. */
        public synchronized List<String[]> feedbacks() {
            return new ArrayList<String[]>(feedbacks);
        }

        /** The picture paths user reported, by picid. */
        public synchronized Map<String, String> picturesOf(Store.User user) {
            Map<String, String> map = pictures.get(user.mobile);
            return map == null ? new HashMap<String, String>() : new HashMap<String, String>(map);
        }

        synchronized String newOrderNo() {
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + String.format(Locale.US, "%04d", nextOrder++);
        }

        static <T> List<T> list(Map<String, List<T>> map, String key) {
            List<T> list = map.get(key);
            if (list == null) {
                list = new ArrayList<T>();
                map.put(key, list);
            }
            return list;
        }
    }

    /** A coupon issued to a user. */
    public static class Coupon {
        public final String money;
        public final String expire;
        public boolean used;
        /** the sale (交易流水号, time, pay card and its bank) of a bought coupon; null when given */
        String saleNo;
        String saleDate;
        String cardno;
        String bank;

        Coupon(String money, String expire) {
            this.money = money;
            this.expire = expire;
        }

        /** 1 未使用, 2 已使用, 3 已过期 (the app's request types) */
        String type(String today) {
            if (used) {
                return "2";
            }
            return expire.compareTo(today) < 0 ? "3" : "1";
        }
    }

    /** One movement of a user's balance. */
    public static class WalletRecord {
        /** 充值, 提现, 转出, 转入 */
        public final String type;
        public final long moneyFen;
        public final long nowFen;
        public final String time;
        public final String from;
        public final String to;
        public final String bankcard;

        WalletRecord(String type, long moneyFen, long nowFen, String from, String to,
                String bankcard) {
            this.type = type;
            this.moneyFen = moneyFen;
            this.nowFen = nowFen;
            this.time = now();
            this.from = from;
            this.to = to;
            this.bankcard = bankcard;
        }
    }

    /** A charge of the balance, waiting to be paid. */
    static class Charge {
        final String mobile;
        final long moneyFen;
        final long feeFen;
        /** the phone the SMS code went to; null for a UnionPay (debit card) charge */
        final String phone;
        boolean paid;

        Charge(String mobile, long moneyFen, long feeFen, String phone) {
            this.mobile = mobile;
            this.moneyFen = moneyFen;
            this.feeFen = feeFen;
            this.phone = phone;
        }
    }

    /** A payee of a transfer to a bank card. */
    public static class Payee {
        public String shoucardno;
        public String shoucardbank;
        public String shoucardman;
        public String shoucardmobile;
        public String paytype;
    }

    /** A transfer to a bank card. */
    public static class Transfer {
        public String ccgno;
        public String ccgtime;
        public String paytype;
        public String huancardno;
        public String huancardbank;
        public String huancardman;
        public long moneyFen;
        public long feeFen;
        /** 1 处理中 (unpaid), 2 成功, 3 失败 */
        public String state = "1";
    }

    /** 余额充值 (type 2) and 提现 (type 3) limits: min, max, rate, minimum fee, times a day */
    static final String[][] FEES = {
            { "2", "1.00", "50000.00", "0.005", "2.00", "5" },
            { "3", "10.00", "50000.00", "0.0049", "0.00", "3" } };

    /** 当日到账 suptfmg and 次日到账 tfmg: rate and minimum fee */
    static final Map<String, String[]> TRANSFER_FEES = new HashMap<String, String[]>();

    /** 快递公司: comid, com, comname */
    static final String[][] EXPRESS = { { "1", "shunfeng", "顺丰" }, { "2", "yuantong", "圆通" },
            { "3", "shentong", "申通" }, { "4", "zhongtong", "中通" }, { "5", "yunda", "韵达" },
            { "6", "ems", "EMS" }, { "7", "tiantian", "天天" }, { "8", "huitongkuaidi", "汇通" },
            { "9", "debangwuliu", "德邦" }, { "10", "zhaijisong", "宅急送" } };

    /** 帮助中心: helpname, helpcontent */
    static final String[][] HELP = {
            { "如何实名认证？", "在“账户”页点击实名认证，填写姓名、身份证号并上传身份证正反面照片，提交后等待审核。" },
            { "余额如何充值？", "在“余额”页点击充值，输入金额后选择银行卡支付；信用卡支付需输入短信验证码。" },
            { "提现多久到账？", "提现申请提交后T+0个工作日到账，单日提现次数有限制。" },
            { "转账手续费是多少？", "当日到账按转账金额的0.5%收取，最低2元；次日到账按0.3%收取，最低1元。" } };

    static {
        TRANSFER_FEES.put("suptfmg", new String[] { "0.005", "2.00" });
        TRANSFER_FEES.put("tfmg", new String[] { "0.003", "1.00" });
    }

    static void register() {
        registerProfile();
        registerCoupons();
        registerWallet();
        registerTransfer();
        registerExpress();
    }

    // ---- profile, feedback, help ----

    private static void registerProfile() {
        // 实名资料: autruename, auidcard, auemail, aulicense (UploadTask, after the pictures)
        StandInServer.registerForUser("ApiAuthorInfo", "modifyAuthorInfo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String name = call.param("autruename").trim();
                        String idcard = call.param("auidcard").trim();
                        if (name.length() == 0) {
                            return Reply.failure("请输入姓名");
                        }
                        if (!idcard.matches("\\d{15}|\\d{17}[\\dXx]")) {
                            return Reply.failure("身份证号码不正确");
                        }
                        if ("1".equals(user.isrealcheck)) {
                            return Reply.failure("您已通过实名认证");
                        }
                        synchronized (store) {
                            user.realname = name;
                            user.idcard = idcard;
                            user.email = call.param("auemail").trim();
                            user.license = call.param("aulicense").trim();
                            user.isrealcheck = "2";
                        }
                        return Reply.success("提交成功，请等待审核");
                    }
                });

        // 证件照片上传结果: picid, picpath, uploadmethod, uploadpictype, uploadmark (1 上传成功)
        StandInServer.registerForUser("ApiAuthorInfo", "uploadAuthorPic",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String path = call.param("picpath");
                        Records records = store.state(Records.class);
                        boolean stored;
                        synchronized (records) {
                            stored = path.startsWith(uploadBase())
                                    && records.files.containsKey(path.substring(uploadBase().length()));
                        }
                        if (!"1".equals(call.param("uploadmark")) || !stored) {
                            return Reply.failure("图片上传失败");
                        }
                        synchronized (records) {
                            Map<String, String> map = records.pictures.get(user.mobile);
                            if (map == null) {
                                map = new HashMap<String, String>();
                                records.pictures.put(user.mobile, map);
                            }
                            map.put(call.param("picid"), call.param("picpath"));
                        }
                        return Reply.success("图片上传成功");
                    }
                });

        // 修改头像: picpath (the uploaded logo), picid, uploadmethod (new / modi)
        StandInServer.registerForUser("ApiAuthorInfo", "updateAuthorLogo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String path = call.param("picpath").trim();
                        Records records = store.state(Records.class);
                        boolean stored;
                        synchronized (records) {
                            stored = path.startsWith(uploadBase())
                                    && records.files.containsKey(path.substring(uploadBase().length()));
                        }
                        if (!stored) {
                            return Reply.failure("请先上传头像");
                        }
                        synchronized (store) {
                            user.logo = path;
                        }
                        return Reply.success("头像修改成功");
                    }
                });

        // 意见反馈: fdcontent (10 to 200 characters), fdlinkmethod
        StandInServer.registerForUser("ApiAuthorfeedbck", "authorFeedbck",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String content = call.param("fdcontent").trim();
                        if (content.length() < 10 || content.length() > 200) {
                            return Reply.failure("反馈内容应为10到200个字");
                        }
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            records.feedbacks.add(new String[] { user.mobile, content,
                                    call.param("fdlinkmethod") });
                        }
                        return Reply.success("感谢您的反馈");
                    }
                });

        // 帮助中心: msgstart, msgdisplay; each a msgchild (helpid, helpname, helpdate, helpcontent)
        StandInServer.register("ApiAppHelpinfo", "readHelpList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                int start = Math.max(0, parseInt(call.param("msgstart"), 0));
                int display = parseInt(call.param("msgdisplay"), 10);
                Reply reply = Reply.success("查询成功");
                int shown = 0;
                for (int i = start; i < HELP.length && shown < display; i++, shown++) {
                    reply.body.add("msgchild").put("helpid", String.valueOf(i + 1))
                            .put("helpname", HELP[i][0]).put("helpdate", "2026-01-01")
                            .put("helpcontent", HELP[i][1]);
                }
                return reply.put("msgallcount", String.valueOf(HELP.length))
                        .put("msgdiscount", String.valueOf(start + shown));
            }
        });
    }

    // ---- picture uploads ----

    /** 证件照片槽位: picid, uploadpictype, 名称; the head picture (19) comes last */
    static final String[][] PICTURE_SLOTS = { { "1", "1", "身份证正面" }, { "2", "2", "身份证反面" },
            { "3", "3", "手持身份证" }, { "4", "4", "营业执照" }, { "19", "19", "头像" } };

    private static HttpServer sUploadServer;

    /**
     * The picture slots of user, one msgchild each (picid, pictype, picpath, uploadpictype,
     * uploadurl, uploadmethod), for the reply of ApiAuthorInfo/readAuthorInfo: the app uploads
     * each picture to uploadurl (HTTP PUT of uploadurl/name) and then reports it through
     * uploadAuthorPic or updateAuthorLogo. picpath is the picture reported before, if any.
     */
    public static void pictureSlots(Store store, Store.User user, Reply reply) {
        Map<String, String> reported = store.state(Records.class).picturesOf(user);
        for (String[] slot : PICTURE_SLOTS) {
            String path = "19".equals(slot[0]) ? user.logo : reported.get(slot[0]);
            boolean has = path != null && path.length() > 0;
            reply.body.add("msgchild").put("picid", slot[0]).put("pictype", slot[2])
                    .put("picpath", has ? path : "").put("uploadpictype", slot[1])
                    .put("uploadurl", uploadBase()).put("uploadmethod", has ? "modi" : "new");
        }
    }

    /**
     * The address uploads go to: a small HTTP server beside the stand-in that keeps each PUT file
     * in the records of the running store and serves it back on GET.
     */
    static synchronized String uploadBase() {
        if (sUploadServer == null) {
            try {
                HttpServer server = HttpServer.create(
                        new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                server.createContext("/upload/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        serveUpload(exchange);
                    }
                });
                server.start();
                sUploadServer = server;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + sUploadServer.getAddress().getPort() + "/upload/";
    }

    private static void serveUpload(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/upload/".length());
            Store store = StandInServer.store();
            Records records = store == null ? null : store.state(Records.class);
            if (records == null || name.length() == 0 || name.contains("/")) {
                exchange.sendResponseHeaders(404, -1);
            } else if ("PUT".equals(exchange.getRequestMethod())) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                synchronized (records) {
                    records.files.put(name, out.toByteArray());
                }
                exchange.sendResponseHeaders(201, -1);
            } else {
                byte[] data;
                synchronized (records) {
                    data = records.files.get(name);
                }
                if (data == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, data.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(data);
                    out.close();
                }
            }
        } finally {
            exchange.close();
        }
    }

    // ---- coupons ----

    private static void registerCoupons() {
        // 我的优惠券: type (1 未使用, 2 已使用, 3 已过期), msgstart (from 1), msgdisplay
        StandInServer.registerForUser("ApiAuthorCoupon", "getAuthorCoupon",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String type = call.param("type");
                        if (!type.matches("[123]")) {
                            return Reply.failure("优惠券类型不正确");
                        }
                        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                                .format(new Date());
                        List<Coupon> coupons = store.state(Records.class).couponsOf(user);
                        int[] counts = new int[4];
                        List<Coupon> matching = new ArrayList<Coupon>();
                        for (Coupon coupon : coupons) {
                            String t = coupon.type(today);
                            counts[Integer.parseInt(t)]++;
                            if (t.equals(type)) {
                                matching.add(coupon);
                            }
                        }
                        int start = Math.max(1, parseInt(call.param("msgstart"), 1));
                        int display = parseInt(call.param("msgdisplay"), 10);
                        Reply reply = Reply.success("查询成功")
                                .put("unuseCount", String.valueOf(counts[1]))
                                .put("useCount", String.valueOf(counts[2]))
                                .put("expireCount", String.valueOf(counts[3]));
                        for (int i = (start - 1) * display; i < matching.size()
                                && i < start * display; i++) {
                            reply.body.add("msgchild")
                                    .put("fd_coupon_money", matching.get(i).money)
                                    .put("fd_coupon_expiretime", matching.get(i).expire);
                        }
                        return reply;
                    }
                });

        // 抵用券购买记录: the coupons user bought, newest first; msgstart (from 0), msgdisplay
        StandInServer.registerForUser("ApiCouponInfo", "couponSalelist",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        List<Coupon> sold = new ArrayList<Coupon>();
                        for (Coupon coupon : store.state(Records.class).couponsOf(user)) {
                            if (coupon.saleNo != null) {
                                sold.add(0, coupon);
                            }
                        }
                        Reply reply = Reply.success("查询成功");
                        for (Coupon coupon : AgentHandlers.page(call, sold, reply)) {
                            reply.body.add("msgchild").put("couponid", coupon.saleNo)
                                    .put("couponno", coupon.saleNo).put("couponmoney", coupon.money)
                                    .put("coupondate", coupon.saleDate).put("couponmemo", "量贩会员券")
                                    .put("couponcardno", coupon.cardno).put("couponbank", coupon.bank);
                        }
                        return reply;
                    }
                });
    }

    // ---- wallet ----

    private static void registerWallet() {
        // 余额
        StandInServer.registerForUser("ApiAuthorWallet", "walletMoney",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.success("查询成功").put("money", yuan(user.balanceFen));
                    }
                });

        // 余额交易记录: msgstart, msgdisplay; newest first
        StandInServer.registerForUser("ApiAuthorWallet", "walleList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        List<WalletRecord> list = store.state(Records.class).walletOf(user);
                        int start = Math.max(0, parseInt(call.param("msgstart"), 0));
                        int display = parseInt(call.param("msgdisplay"), 10);
                        Reply reply = Reply.success("查询成功");
                        int shown = 0;
                        for (int i = list.size() - 1 - start; i >= 0 && shown < display; i--) {
                            WalletRecord r = list.get(i);
                            reply.body.add("msgchild").put("record_type", r.type)
                                    .put("record_money", yuan(r.moneyFen))
                                    .put("record_nowmoney", yuan(r.nowFen))
                                    .put("record_addtime", r.time)
                                    .put("from_username", r.from).put("to_username", r.to)
                                    .put("to_bankcardid", r.bankcard);
                            shown++;
                        }
                        return reply.put("msgallcount", String.valueOf(list.size()))
                                .put("msgdiscount", String.valueOf(start + shown));
                    }
                });

        // 充值 / 提现的限额与费率 (BalanceFeeTask picks its type)
        StandInServer.registerForUser("ApiAuthorWallet", "getPayFee",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Reply reply = Reply.success("查询成功");
                        for (String[] fee : FEES) {
                            reply.body.add("msgchild").put("type", fee[0])
                                    .put("minmoney", fee[1]).put("maxmoney", fee[2])
                                    .put("perfee", fee[3]).put("minfeemoney", fee[4])
                                    .put("daylimit", fee[5]);
                        }
                        return reply;
                    }
                });

        // 储蓄卡充值: paymoney, payfee, fucardno ...; paid through UnionPay, so it stays unpaid
        StandInServer.registerForUser("ApiAuthorWallet", "addWalletBkcard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        long money = fen(call.param("paymoney"));
                        String refused = checkCharge(money);
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        if (findCard(store, user, call.param("fucardno"), null) == null) {
                            return Reply.failure("请选择您绑定的银行卡");
                        }
                        long fee = Math.max(0, fen(call.param("payfee")));
                        Records records = store.state(Records.class);
                        String orderNo = records.newOrderNo();
                        synchronized (records) {
                            records.charges.put(orderNo, new Charge(user.mobile, money, fee, null));
                        }
                        return Reply.success("下单成功").put("bkntno", orderNo)
                                .put("feemoney", yuan(fee));
                    }
                });

        // 信用卡充值: payMoney, payfee, sendBankCardId, sendPhone, cvv, expireYear/Month ...;
        // an SMS code goes to the card's phone and walletPayWithVerifyCode completes it
        StandInServer.registerForUser("ApiAuthorWallet", "addWalletCreditCard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        long money = fen(call.param("payMoney"));
                        String refused = checkCharge(money);
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        PaymentsHandlers.Card card = findCard(store, user,
                                call.param("sendBankCardId"), "creditcard");
                        if (card == null) {
                            return Reply.failure("请选择您绑定的信用卡");
                        }
                        if (!card.bkcardcvv.equals(call.param("cvv"))) {
                            return Reply.failure("信用卡信息有误");
                        }
                        long fee = Math.max(0, fen(call.param("payfee")));
                        Records records = store.state(Records.class);
                        String orderNo = records.newOrderNo();
                        synchronized (records) {
                            records.charges.put(orderNo, new Charge(user.mobile, money, fee,
                                    card.bkcardbankphone));
                        }
                        store.sendSmsCode(card.bkcardbankphone);
                        return Reply.success("验证码已发送").put("orderId", orderNo)
                                .put("bkmoney", yuan(money + fee));
                    }
                });

        // 信用卡充值-提交验证码: orderId, verifyCode; the balance grows by the charged money
        StandInServer.registerForUser("ApiAuthorWallet", "walletPayWithVerifyCode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Charge charge;
                        synchronized (records) {
                            charge = records.charges.get(call.param("orderId"));
                        }
                        if (charge == null || !charge.mobile.equals(user.mobile)
                                || charge.phone == null) {
                            return Reply.failure("订单不存在");
                        }
                        if (charge.paid) {
                            return Reply.failure("订单已支付");
                        }
                        if (!store.useSmsCode(charge.phone, call.param("verifyCode"))) {
                            return Reply.failure("验证码错误");
                        }
                        long now;
                        synchronized (store) {
                            user.balanceFen += charge.moneyFen;
                            now = user.balanceFen;
                        }
                        synchronized (records) {
                            charge.paid = true;
                            Records.list(records.wallet, user.mobile).add(new WalletRecord("充值",
                                    charge.moneyFen, now, "", "", ""));
                        }
                        return Reply.success("充值成功").put("money", yuan(now));
                    }
                });

        // 提现: paymoney, pwdcode + pwdsecurity (支付密码), shoucardno (a bound debit card) ...
        StandInServer.registerForUser("ApiAuthorWallet", "delWalletToBank",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String refused = checkPayPassword(call, user);
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        long money = fen(call.param("paymoney"));
                        if (money <= 0) {
                            return Reply.failure("请输入提现金额");
                        }
                        if (money < fen(FEES[1][1]) || money > fen(FEES[1][2])) {
                            return Reply.failure("提现金额超出单笔限额");
                        }
                        if (findCard(store, user, call.param("shoucardno"), "bankcard") == null) {
                            return Reply.failure("请选择您绑定的储蓄卡");
                        }
                        Records records = store.state(Records.class);
                        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                                .format(new Date());
                        int times = 0;
                        for (WalletRecord r : records.walletOf(user)) {
                            if ("提现".equals(r.type) && r.time.startsWith(today)) {
                                times++;
                            }
                        }
                        if (times >= Integer.parseInt(FEES[1][5])) {
                            return Reply.failure("今日提现次数已用完");
                        }
                        long now;
                        synchronized (store) {
                            if (user.balanceFen < money) {
                                return Reply.failure("账户余额不足");
                            }
                            user.balanceFen -= money;
                            now = user.balanceFen;
                        }
                        synchronized (records) {
                            Records.list(records.wallet, user.mobile).add(new WalletRecord("提现",
                                    money, now, "", "", call.param("shoucardno")));
                        }
                        return Reply.success("提现申请已提交");
                    }
                });

        // 余额转账: username (收款人手机号), money, message, pwdcode + pwdsecurity
        StandInServer.registerForUser("ApiAuthorWallet", "transferMoney",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Store.User payee = store.findUser(call.param("username"));
                        if (payee == null) {
                            return Reply.failure("该用户不存在");
                        }
                        if (payee == user) {
                            return Reply.failure("不能转账给自己");
                        }
                        long money = fen(call.param("money"));
                        if (money <= 0) {
                            return Reply.failure("请输入转账金额");
                        }
                        if (money < fen(store.transferMinMoney)
                                || money > fen(store.transferMaxMoney)) {
                            return Reply.failure("转账金额超出单笔限额");
                        }
                        String refused = checkPayPassword(call, user);
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        long now;
                        long payeeNow;
                        synchronized (store) {
                            if (user.balanceFen < money) {
                                return Reply.failure("账户余额不足");
                            }
                            user.balanceFen -= money;
                            payee.balanceFen += money;
                            now = user.balanceFen;
                            payeeNow = payee.balanceFen;
                        }
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Records.list(records.wallet, user.mobile).add(new WalletRecord("转出",
                                    money, now, user.mobile, payee.mobile, ""));
                            Records.list(records.wallet, payee.mobile).add(new WalletRecord("转入",
                                    money, payeeNow, user.mobile, payee.mobile, ""));
                        }
                        return Reply.success("转账成功");
                    }
                });
    }

    /** A charge amount outside the limits of type 2, or null when it is fine. */
    static String checkCharge(long money) {
        if (money <= 0) {
            return "请输入充值金额";
        }
        if (money < fen(FEES[0][1]) || money > fen(FEES[0][2])) {
            return "充值金额超出单笔限额";
        }
        return null;
    }

    /** The user's bound card with that number (and type, when given), or null. */
    static PaymentsHandlers.Card findCard(Store store, Store.User user, String cardNo,
            String type) {
        for (PaymentsHandlers.Card card : PaymentsHandlers.cards(store, user)) {
            if (card.bkcardno.equals(cardNo)
                    && (type == null || type.equals(card.bkcardcardtype))) {
                return card;
            }
        }
        return null;
    }

    /** pwdcode is the AES text of the pay password under the key pwdsecurity. */
    static String checkPayPassword(Call call, Store.User user) {
        if (user.payPassword == null) {
            return "请先设置支付密码";
        }
        String password = decrypt(call.param("pwdcode"), call.param("pwdsecurity"));
        if (password == null || !password.equals(user.payPassword)) {
            return "支付密码错误";
        }
        return null;
    }

    // ---- transfer to a bank card ----

    private static void registerTransfer() {
        // 最近收款账户: paytype (suptfmg,tfmg); each a msgchild with the BankRecordData fields
        StandInServer.registerForUser("ApiPayinfo", "readshoucardList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        synchronized (records) {
                            for (Payee p : Records.list(records.payees, user.mobile)) {
                                reply.body.add("msgchild").put("shoucardno", p.shoucardno)
                                        .put("shoucardbank", p.shoucardbank)
                                        .put("shoucardman", p.shoucardman)
                                        .put("shoucardmobile", p.shoucardmobile)
                                        .put("paytype", p.paytype);
                            }
                        }
                        return reply;
                    }
                });

        // 删除收款账户: shoucardno
        StandInServer.registerForUser("ApiPayinfo", "delshoucardList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            List<Payee> list = Records.list(records.payees, user.mobile);
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).shoucardno.equals(call.param("shoucardno"))) {
                                    list.remove(i);
                                    return Reply.success("删除成功");
                                }
                            }
                        }
                        return Reply.failure("该收款账户不存在");
                    }
                });

        // 转账下单: paytype, shoucardman, shoucardno, shoucardbank, shoucardmobile, money;
        // paid through UnionPay, so the transfer stays 处理中 (unpaid)
        StandInServer.registerForUser("ApiPayinfo", "addTransferOrder",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String[] rate = TRANSFER_FEES.get(call.param("paytype"));
                        if (rate == null) {
                            return Reply.failure("转账类型不正确");
                        }
                        String man = call.param("shoucardman").trim();
                        String no = call.param("shoucardno").trim();
                        String bank = call.param("shoucardbank").trim();
                        if (man.length() == 0 || bank.length() == 0 || !no.matches("\\d{12,19}")) {
                            return Reply.failure("收款账户信息不完整");
                        }
                        long money = fen(call.param("money"));
                        if (money <= 0) {
                            return Reply.failure("请输入转账金额");
                        }
                        if (money > fen(store.transferMaxMoney)) {
                            return Reply.failure("转账金额超出单笔限额");
                        }
                        long fee = new BigDecimal(money).multiply(new BigDecimal(rate[0]))
                                .setScale(0, RoundingMode.UP).longValue();
                        fee = Math.max(fee, fen(rate[1]));
                        Records records = store.state(Records.class);
                        Transfer t = new Transfer();
                        t.ccgno = records.newOrderNo();
                        t.ccgtime = now();
                        t.paytype = call.param("paytype");
                        t.huancardno = no;
                        t.huancardbank = bank;
                        t.huancardman = man;
                        t.moneyFen = money;
                        t.feeFen = fee;
                        synchronized (records) {
                            Records.list(records.transfers, user.mobile).add(t);
                            List<Payee> payees = Records.list(records.payees, user.mobile);
                            Payee payee = null;
                            for (Payee p : payees) {
                                if (p.shoucardno.equals(no)) {
                                    payee = p;
                                }
                            }
                            if (payee == null) {
                                payee = new Payee();
                                payees.add(payee);
                            }
                            payee.shoucardno = no;
                            payee.shoucardbank = bank;
                            payee.shoucardman = man;
                            payee.shoucardmobile = call.param("shoucardmobile");
                            payee.paytype = t.paytype;
                        }
                        return Reply.success("下单成功").put("bkntno", t.ccgno)
                                .put("money", yuan(money)).put("feemoney", yuan(fee))
                                .put("allmoney", yuan(money + fee));
                    }
                });

        // 转账记录: paytype; newest first, as CridetHistoryData fields (信用卡还款 under its paytype)
        StandInServer.registerForUser("ApiPayinfo", "readTransferList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        List<Transfer> list = store.state(Records.class).transfersOf(user);
                        Reply reply = Reply.success("查询成功");
                        int count = 0;
                        for (int i = list.size() - 1; i >= 0; i--) {
                            Transfer t = list.get(i);
                            if (!t.paytype.equals(call.param("paytype"))) {
                                continue;
                            }
                            count++;
                            reply.body.add("msgchild").put("ccgno", t.ccgno)
                                    .put("ccgtime", t.ccgtime).put("huancardno", t.huancardno)
                                    .put("huancardbank", t.huancardbank)
                                    .put("fucardno", "").put("fucardbank", "银联支付")
                                    .put("paymoney", yuan(t.moneyFen))
                                    .put("feemoney", yuan(t.feeFen))
                                    .put("allmoney", yuan(t.moneyFen + t.feeFen))
                                    .put("state", t.state);
                        }
                        count += PaymentsHandlers.putRepayments(reply, store, user, call.param("paytype"));
                        return reply.put("msgallcount", String.valueOf(count))
                                .put("msgdiscount", String.valueOf(count));
                    }
                });
    }

    // ---- express ----

    private static void registerExpress() {
        // 快递单号查询: com (company code), nu (单号)
        StandInServer.registerForUser("ApiKuaiDiinfo", "chaxunKuaiDiNo",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String com = call.param("com");
                        String nu = call.param("nu").trim();
                        boolean known = false;
                        for (String[] e : EXPRESS) {
                            known |= e[1].equals(com);
                        }
                        if (!known) {
                            return Reply.failure("请选择快递公司");
                        }
                        if (nu.length() == 0) {
                            return Reply.failure("请输入快递单号");
                        }
                        Records records = store.state(Records.class);
                        List<String[]> events;
                        synchronized (records) {
                            events = records.tracking.get(com + ":" + nu);
                        }
                        if (events == null) {
                            return Reply.failure("没有查到该单号的物流信息");
                        }
                        Reply reply = Reply.success("查询成功").put("apitype", "json")
                                .put("nu", nu).put("com", com)
                                .put("updatetime", events.get(0)[0])
                                .put("status", events.get(0)[1].startsWith("已签收") ? "3" : "0");
                        Node data = reply.body.add("data");
                        for (String[] event : events) {
                            data.add("msgchild").put("time", event[0]).put("ftime", event[0])
                                    .put("context", event[1]);
                        }
                        return reply;
                    }
                });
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
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The text PassGuardEdit encrypted: AES/ECB of the UTF-8 text, key MD5(key), hex. */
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
}
