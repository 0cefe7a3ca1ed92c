/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handlers of the red envelope calls (深海战壕 / 壕友圈, ApiRedEnvelope and the older ApiHaoFriendsInfo
 * calls). Friends are the other registered users. A red envelope is paid with the pay password
 * from the wallet (the sender's balance goes down at once), from the gift allotment of an agent
 * (赠送红包), or by a bank card confirmed with the SMS code sent to the card's phone; UnionPay is
 * outside the stand-in, so an envelope paid that way stays unpaid. A paid envelope waits for its
 * receivers: a personal one (type 1) for the friend it was sent to, the others for every other
 * user, one packet each, until its packets are gone. Opening a packet adds it to the receiver's
 * balance (and to the balance records AccountHandlers keeps). A personal envelope for a friend
 * whose identity is not verified (isrealcheck) is handed over at login (IsRenLogin) and collected
 * with the bank card and two ID pictures uploaded to AccountHandlers.uploadBase()
 * (FinanceToExamine). The older 渠道好友 screens pay an order (AddRedOrder) by credit card with the
 * SMS code; each friend of the order then gets a personal envelope.
 */
public class TrenchHandlers {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /** 发红包的限额 (GetRedSet): per packet, per envelope, packets per envelope */
    static final String EACH_MIN = "0.01";
    static final String EACH_MAX = "200.00";
    static final String TOTAL_MIN = "0.01";
    static final String TOTAL_MAX = "20000.00";
    static final String HAPPY_MAX = "20000.00";
    static final int MAX_NUM = 100;

    /** 红包类型 */
    static final String[] TYPE_NAMES = {"", "个人红包", "群红包", "赠送红包", "娱乐红包"};

    /** One packet opened by a receiver. */
    public static class Take {
        public final String mobile;
        public final long fen;
        public final String time;

        Take(String mobile, long fen, String time) {
            this.mobile = mobile;
            this.fen = fen;
            this.time = time;
        }
    }

    /** One red envelope. */
    public static class Envelope {
        public final String id;
        public final String sender;
        /** 1 个人, 2 群, 3 赠送, 4 娱乐 */
        public final int type;
        public final long totalFen;
        public final String msg;
        public final String time;
        /** type 1: the friend's mobile */
        public final String recipient;
        /** the packets still to be opened, in order */
        public final List<Long> packets = new ArrayList<Long>();
        public final int num;
        public final List<Take> takes = new ArrayList<Take>();
        /** wallet, authorized, bankcard, or a card type paid with the SMS code */
        public final String payway;
        public boolean paid;
        /** card payments: the order number, token and phone of the SMS check */
        public String orderNo;
        public String verifyToken;
        public String smsMobile;

        Envelope(String id, String sender, int type, long totalFen, int num, String msg,
                String recipient, String payway, String time) {
            this.id = id;
            this.sender = sender;
            this.type = type;
            this.totalFen = totalFen;
            this.num = num;
            this.msg = msg;
            this.recipient = recipient;
            this.payway = payway;
            this.time = time;
        }

        long takenFen() {
            long sum = 0;
            for (Take take : takes) {
                sum += take.fen;
            }
            return sum;
        }

        Take takeOf(String mobile) {
            for (Take take : takes) {
                if (take.mobile.equals(mobile)) {
                    return take;
                }
            }
            return null;
        }

        /** Whether mobile may open a packet of this envelope now. */
        boolean waitsFor(String mobile) {
            if (!paid || packets.isEmpty() || sender.equals(mobile) || takeOf(mobile) != null) {
                return false;
            }
            return type != 1 || mobile.equals(recipient);
        }
    }

    /** A red envelope order of the older 渠道好友 screens (AddRedOrder). */
    public static class Order {
        public final String id;
        public final String mobile;
        public final int num;
        public final int type;
        public final String money;
        public final String payMoney;
        public final String msg;
        public final String time;
        /** set when the SMS code is asked for (insertSupTransferMoney) */
        public String phones;
        public String cardNo;
        public String cardBank;
        public String cardMan;
        public String smsMobile;
        public String verifyToken;
        public boolean paid;
        public String paidTime;
        /** the personal envelopes the paid order made, one per friend */
        public final List<Envelope> envelopes = new ArrayList<Envelope>();

        Order(String id, String mobile, int num, int type, String money, String payMoney,
                String msg, String time) {
            this.id = id;
            this.mobile = mobile;
            this.num = num;
            this.type = type;
            this.money = money;
            this.payMoney = payMoney;
            this.msg = msg;
            this.time = time;
        }
    }

    /** The area's records, held by the store. */
    public static class Records {
        public final List<Envelope> envelopes = new ArrayList<Envelope>();
        public final List<Order> orders = new ArrayList<Order>();
        /** 赠送红包的额度 of an agent: packets left and the price of each, in fen */
        public final Map<String, long[]> gifts = new HashMap<String, long[]>();
        private int next = 1;

        synchronized String nextId() {
            return String.valueOf(next++);
        }

        synchronized Order order(String id) {
            for (Order order : orders) {
                if (order.id.equals(id)) {
                    return order;
                }
            }
            return null;
        }

        synchronized Envelope find(String id) {
            for (Envelope envelope : envelopes) {
                if (envelope.id.equals(id)) {
                    return envelope;
                }
            }
            return null;
        }

        /** Gives an agent num gift packets of price fen each (赠送红包额度). */
        public synchronized void grantGift(String mobile, int num, long priceFen) {
            long[] gift = gifts.get(mobile);
            if (gift == null) {
                gifts.put(mobile, new long[] {num, priceFen});
            } else {
                gift[0] += num;
                gift[1] = priceFen;
            }
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** 壕友圈的页面 (the login reply's haoyouquanUrl is the server address + HYQ_PAGE) */
    static final String HYQ_PATH = "/hyq/";
    static final String HYQ_PAGE = "hyq/index.html";

    /** The page's entries: the activityName MainTfbWebViewActivity.activityGo opens, and the label */
    static final String[][] HYQ_ENTRIES = {{"collectLuckMoney", "收红包"},
            {"personalLuckMoney", "发个人红包"}, {"groupLuckMoney", "发群红包"},
            {"sendLuckMoney", "发赠送红包"}, {"happyLuckMoney", "发娱乐红包"},
            {"repostLuckMoney", "转发红包有奖"}, {"myLuckmoney", "我的红包"},
            {"addressBook", "通讯录好友"}};

    static void register() {
        // 壕友圈: each entry calls the page bridge (window.TFB.activityGo) with its option JSON
        StandInServer.registerPath(HYQ_PATH, new StandInServer.PathHandler() {
            @Override
            public byte[] handle(String method, String path, String query, byte[] body, Store store) {
                if (!("/" + HYQ_PAGE).equals(path)) {
                    return null;
                }
                StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head>"
                        + "<meta charset=\"utf-8\"><title>壕友圈</title></head><body><ul>\n");
                for (String[] entry : HYQ_ENTRIES) {
                    page.append("<li data-option='{\"activityName\":\"").append(entry[0])
                            .append("\"}' onclick=\"TFB.activityGo(this.getAttribute('data-option'), '')\">")
                            .append(entry[1]).append("</li>\n");
                }
                return page.append("</ul></body></html>\n").toString().getBytes(UTF8);
            }
        });

        // 好友 (收款人) 检查: phonemsg "姓名|手机号" or "手机号"
        StandInServer.registerForUser("ApiRedEnvelope", "getNotInTfbpayphone",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String phonemsg = call.param("phonemsg").trim();
                        String name = "";
                        String phone = phonemsg;
                        int bar = phonemsg.indexOf('|');
                        if (bar >= 0) {
                            name = phonemsg.substring(0, bar).trim();
                            phone = phonemsg.substring(bar + 1).trim();
                        }
                        if (!MainHandlers.isMobile(phone)) {
                            return Reply.failure("手机号码格式不正确");
                        }
                        Store.User friend = store.findUser(phone);
                        if (friend == null) {
                            return Reply.failure("该手机号码未注册");
                        }
                        if (friend == user) {
                            return Reply.failure("不能添加自己");
                        }
                        if (name.length() == 0) {
                            name = friend.realname.length() > 0 ? friend.realname : phone;
                        }
                        return Reply.success("查询成功")
                                .put("phones", name + "|" + phone)
                                .put("totalnum", "1")
                                .put("paycard_num", "0")
                                .put("customer_state", "0");
                    }
                });

        // 发红包的限额和余额: one msgchild per pay way (wallet, authorized)
        StandInServer.registerForUser("ApiRedEnvelope", "GetRedSet",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        long[] gift;
                        synchronized (records) {
                            gift = records.gifts.get(user.mobile);
                            gift = gift == null ? new long[] {0, 0} : gift.clone();
                        }
                        boolean agent = isAgent(user);
                        Reply reply = Reply.success("查询成功")
                                .put("wall", yuan(user.balanceFen))
                                .put("isauthorized", agent && gift[0] > 0 ? "1" : "0")
                                .put("authorizedmoney", yuan(gift[0] * gift[1]))
                                .put("authorizednum", String.valueOf(agent ? gift[0] : 0))
                                .put("happymoney", HAPPY_MAX);
                        addSet(reply, "wallet", EACH_MIN);
                        addSet(reply, "authorized", gift[1] > 0 ? yuan(gift[1]) : "0.00");
                        return reply;
                    }
                });

        // 发红包 (付款): checked with the pay password
        StandInServer.registerForUser("ApiRedEnvelope", "RequestPayHongBao",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return pay(call, store, user);
                    }
                });

        // 银行卡付款的短信验证: bkordernumber, SMSCode, verifytoken
        StandInServer.registerForUser("ApiRedEnvelope", "RedSMSverify",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        String orderNo = call.param("bkordernumber");
                        Envelope found = null;
                        synchronized (records) {
                            for (Envelope envelope : records.envelopes) {
                                if (orderNo.equals(envelope.orderNo)
                                        && envelope.sender.equals(user.mobile)) {
                                    found = envelope;
                                }
                            }
                        }
                        if (found == null || !found.verifyToken.equals(call.param("verifytoken"))) {
                            return Reply.failure("订单不存在");
                        }
                        if (found.paid) {
                            return Reply.failure("该订单已支付");
                        }
                        if (call.param("SMSCode").length() == 0) {
                            return Reply.failure("请输入验证码");
                        }
                        if (!store.useSmsCode(found.smsMobile, call.param("SMSCode"))) {
                            return Reply.failure("验证码错误");
                        }
                        synchronized (records) {
                            found.paid = true;
                        }
                        return Reply.success("支付成功");
                    }
                });

        // 银联支付结果回报: bkntno, result. UnionPay is outside the stand-in: never paid.
        StandInServer.registerForUser("ApiRedEnvelope", "checkRechaMoneyStatus",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Envelope envelope = store.state(Records.class).find(call.param("bkntno"));
                        if (envelope == null || !envelope.sender.equals(user.mobile)) {
                            return Reply.failure("订单不存在");
                        }
                        if (envelope.paid) {
                            return Reply.success("已支付");
                        }
                        return Reply.failure("银联未收到该订单的付款");
                    }
                });

        // 待领取的红包
        StandInServer.registerForUser("ApiRedEnvelope", "GetReceiveRedList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        synchronized (records) {
                            for (Envelope envelope : records.envelopes) {
                                if (envelope.waitsFor(user.mobile)) {
                                    Store.User sender = store.findUser(envelope.sender);
                                    reply.body.add("msgchild")
                                            .put("red_id", envelope.id)
                                            .put("pic", sender.logo)
                                            .put("fd_cus_name", nameOf(sender))
                                            .put("red_log_money", yuan(envelope.packets.get(0)))
                                            .put("red_msg", envelope.msg);
                                }
                            }
                        }
                        return reply;
                    }
                });

        // 拆红包: redid. The packet goes to the user's balance.
        StandInServer.registerForUser("ApiRedEnvelope", "GetReceiveRed",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Envelope envelope = records.find(call.param("redid"));
                        if (envelope == null) {
                            return Reply.failure("红包不存在");
                        }
                        synchronized (records) {
                            if (envelope.takeOf(user.mobile) != null) {
                                return Reply.failure("您已经领取过该红包");
                            }
                            if (!envelope.waitsFor(user.mobile)) {
                                return Reply.failure(envelope.packets.isEmpty() ? "红包已领完"
                                        : "该红包不能领取");
                            }
                        }
                        if (envelope.type == 1 && !"1".equals(user.isrealcheck)) {
                            return Reply.failure("请先完成实名认证再领取个人红包");
                        }
                        long fen = take(store, records, envelope, user);
                        return Reply.success("领取成功，" + yuan(fen) + "元已存入您的钱包")
                                .put("money", yuan(fen));
                    }
                });

        // 收到的红包
        StandInServer.registerForUser("ApiRedEnvelope", "GetRedLog",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        long sum = 0;
                        int count = 0;
                        List<Node> rows = new ArrayList<Node>();
                        synchronized (records) {
                            for (Envelope envelope : records.envelopes) {
                                Take take = envelope.takeOf(user.mobile);
                                if (take == null) {
                                    continue;
                                }
                                Store.User sender = store.findUser(envelope.sender);
                                Node row = new Node("msgchild", null)
                                        .put("red_id", envelope.id)
                                        .put("money", yuan(take.fen))
                                        .put("num", String.valueOf(envelope.num))
                                        .put("acceptnum", String.valueOf(envelope.takes.size()))
                                        .put("addtime", take.time)
                                        .put("truename", sender.realname)
                                        .put("username", sender.mobile);
                                rows.add(row);
                                sum += take.fen;
                                count++;
                            }
                        }
                        reply.put("countmoney", yuan(sum)).put("countnum", String.valueOf(count));
                        reply.body.children.addAll(rows);
                        return reply;
                    }
                });

        // 发出的红包
        StandInServer.registerForUser("ApiRedEnvelope", "GetRedList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        long sum = 0;
                        int count = 0;
                        List<Node> rows = new ArrayList<Node>();
                        synchronized (records) {
                            for (Envelope envelope : records.envelopes) {
                                if (!envelope.paid || !envelope.sender.equals(user.mobile)) {
                                    continue;
                                }
                                rows.add(new Node("msgchild", null)
                                        .put("red_id", envelope.id)
                                        .put("money", yuan(envelope.totalFen))
                                        .put("num", String.valueOf(envelope.num))
                                        .put("acceptnum", String.valueOf(envelope.takes.size()))
                                        .put("addtime", envelope.time)
                                        .put("red_type", TYPE_NAMES[envelope.type])
                                        .put("red_isoutmoney", envelope.packets.isEmpty() ? "1" : "0"));
                                sum += envelope.totalFen;
                                count++;
                            }
                        }
                        reply.put("countmoney", yuan(sum)).put("countnum", String.valueOf(count));
                        reply.body.children.addAll(rows);
                        return reply;
                    }
                });

        // 红包详情: redid; for its sender, its friend (type 1) and whoever opened a packet
        StandInServer.registerForUser("ApiRedEnvelope", "GetReceiveMsg",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Envelope envelope = records.find(call.param("redid"));
                        if (envelope == null || !envelope.paid) {
                            return Reply.failure("红包不存在");
                        }
                        synchronized (records) {
                            boolean mine = envelope.sender.equals(user.mobile)
                                    || user.mobile.equals(envelope.recipient)
                                    || envelope.takeOf(user.mobile) != null
                                    || envelope.waitsFor(user.mobile);
                            if (!mine) {
                                return Reply.failure("无权查看该红包");
                            }
                            Store.User sender = store.findUser(envelope.sender);
                            long taken = envelope.takenFen();
                            Reply reply = Reply.success("查询成功")
                                    .put("type", String.valueOf(envelope.type))
                                    .put("cusname", nameOf(sender))
                                    .put("redmoney", yuan(envelope.totalFen))
                                    .put("cus_pic", sender.logo)
                                    .put("msg", envelope.msg)
                                    .put("num", String.valueOf(envelope.num))
                                    .put("acceptnum", String.valueOf(envelope.takes.size()))
                                    .put("lognum", String.valueOf(envelope.takes.size()))
                                    .put("hits", String.valueOf(envelope.takes.size()))
                                    .put("outmoney", yuan(taken))
                                    .put("statusmsg", "已领取" + envelope.takes.size() + "/"
                                            + envelope.num + "个，共" + yuan(taken) + "/"
                                            + yuan(envelope.totalFen) + "元")
                                    .put("title", nameOf(sender) + "的" + TYPE_NAMES[envelope.type])
                                    .put("messagebody", envelope.msg);
                            for (Take take : envelope.takes) {
                                Store.User taker = store.findUser(take.mobile);
                                reply.body.add("msgchild")
                                        .put("red_log_money", yuan(take.fen))
                                        .put("red_addtime", take.time)
                                        .put("truename", taker.realname)
                                        .put("pic", taker.logo)
                                        .put("fd_author_username", taker.mobile)
                                        .put("red_log_status", "已领取");
                            }
                            return reply;
                        }
                    }
                });

        // 转发红包有奖: the group envelopes still open (an agent's own, or other agents' for a user);
        // both slogans, of which the app shows redslogancus to an agent and redsloganauthor to a user
        StandInServer.registerForUser("ApiRedEnvelope", "ForwardPrize",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        boolean agent = isAgent(user);
                        Reply reply = Reply.success("查询成功")
                                .put("forwardmoney", "0.00")
                                .put("redsloganauthor", "转发红包每成功一个奖励x元")
                                .put("redslogancus", "好友转发您的红包每成功一个奖励x元");
                        synchronized (records) {
                            for (Envelope envelope : records.envelopes) {
                                if (!envelope.paid || envelope.type == 1 || envelope.packets.isEmpty()
                                        || agent != envelope.sender.equals(user.mobile)) {
                                    continue;
                                }
                                Store.User sender = store.findUser(envelope.sender);
                                reply.body.add("msgchild")
                                        .put("red_num", String.valueOf(envelope.num))
                                        .put("red_totalamount", yuan(envelope.totalFen))
                                        .put("red_acceptnum", String.valueOf(envelope.packets.size()))
                                        .put("msgtime", envelope.time)
                                        .put("fd_cus_name", nameOf(sender))
                                        .put("forwardmoney", "0.00")
                                        .put("title", nameOf(sender) + "的" + TYPE_NAMES[envelope.type])
                                        .put("messagebody", envelope.msg);
                            }
                        }
                        return reply;
                    }
                });

        // 转发奖励记录 (msgstart, msgdisplay): forwards are made outside the app (shared links),
        // which the stand-in does not serve, so no reward has been earned here.
        StandInServer.registerForUser("ApiRedEnvelope", "Forwardlist",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return Reply.success("暂无转发奖励");
                    }
                });

        // 登录后检查: a personal envelope waiting for a user whose identity is not verified
        // (isrealcheck) is handed over here; the app opens the 领取 form (TrenchUploadActivtiy),
        // whose two ID pictures go to picurl. Nothing waits: no redid, and the login goes on.
        StandInServer.registerForUser("ApiRedEnvelope", "IsRenLogin",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Envelope waiting = reviewed(store, user);
                        if (waiting == null) {
                            return Reply.success("没有待领取的红包");
                        }
                        Store.User sender = store.findUser(waiting.sender);
                        return Reply.success("您有一个待领取的红包")
                                .put("redid", waiting.id)
                                .put("messagebody", nameOf(sender) + "给您发了一个"
                                        + yuan(waiting.totalFen) + "元的红包：" + waiting.msg
                                        + "。请填写您的银行卡并上传身份证照片领取")
                                .put("picurl", AccountHandlers.uploadBase());
                    }
                });

        // 领取 (TrenchUploadActivtiy): redid, the bank card and ID, the two uploaded pictures.
        // The envelope goes to the user's balance.
        StandInServer.registerForUser("ApiRedEnvelope", "FinanceToExamine",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Envelope envelope = records.find(call.param("redid"));
                        if (envelope == null || !envelope.waitsFor(user.mobile)) {
                            return Reply.failure("红包不存在或已领取");
                        }
                        if (call.param("bkcardbankman").length() == 0
                                || call.param("bkcardidcard").length() == 0
                                || call.param("bkcardbank").length() == 0
                                || call.param("bkcardno").length() == 0) {
                            return Reply.failure("请填写完整的银行卡信息");
                        }
                        if (!uploaded(store, call.param("picpath1"))
                                || !uploaded(store, call.param("picpath2"))) {
                            return Reply.failure("请上传身份证照片");
                        }
                        long fen = take(store, records, envelope, user);
                        String base = System.getProperty(StandInServer.SERVER_PROPERTY, "");
                        return Reply.success("领取成功，" + yuan(fen) + "元已存入您的钱包")
                                .put("showmsg", "领取成功")
                                .put("h5susurl", base + "hongbao/result/");
                    }
                });

        // ---- 渠道好友 (older screens) ----

        // 红包订单: num, type, money, fee, totalamount, msg. The order is paid by bank card (SMS);
        // the stand-in keeps no bank cards, so the order comes back without one (bkcardstate 0).
        StandInServer.registerForUser("ApiRedEnvelope", "AddRedOrder",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        int num = parseInt(call.param("num"));
                        if (num <= 0 || num > MAX_NUM) {
                            return Reply.failure("红包个数不正确");
                        }
                        Long money = fen(call.param("money"));
                        if (money == null || money <= 0) {
                            return Reply.failure("请输入正确的红包金额");
                        }
                        Records records = store.state(Records.class);
                        Order order = new Order(records.nextId(), user.mobile, num,
                                parseInt(call.param("type")), call.param("money"),
                                call.param("totalamount"), call.param("msg"), now());
                        synchronized (records) {
                            records.orders.add(order);
                        }
                        Reply reply = Reply.success("下单成功")
                                .put("payorderid", order.id)
                                .put("ordernumber", "HB" + order.id)
                                .put("rechamoney", order.money)
                                .put("rechapaymoney", order.payMoney);
                        PaymentsHandlers.Card card = payCard(store, user);
                        if (card == null) {
                            return reply.put("bkcardstate", "0");
                        }
                        return reply.put("bkcardstate", "1")
                                .put("bank_id", card.bkcardbankid)
                                .put("bkcardno", card.bkcardno)
                                .put("bkcardbank", card.bkcardbank)
                                .put("bkcardbankman", card.bkcardbankman)
                                .put("bkcardyxmonth", card.bkcardyxmonth)
                                .put("bkcardyxyear", card.bkcardyxyear)
                                .put("bkcardcvv", card.bkcardcvv)
                                .put("bkcardidcard", card.bkcardidcard)
                                .put("bkcardcardtype", card.bkcardcardtype)
                                .put("bkcardfudefault", card.bkcardfudefault);
                    }
                });

        // 红包订单付款，先发短信验证码: hongbaoid, the card (bkcardno ...), postphones
        // ("姓名|手机号|授权|三级" joined by commas), rechamoney, rechapaymoney
        StandInServer.registerForUser("ApiHaoFriendsInfoTwo", "insertSupTransferMoney",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Order order = records.order(call.param("hongbaoid"));
                        if (order == null || !order.mobile.equals(user.mobile)) {
                            return Reply.failure("红包订单不存在");
                        }
                        if (order.paid) {
                            return Reply.failure("该订单已支付");
                        }
                        PaymentsHandlers.Card card = boundCard(store, user, call.param("bkcardno"));
                        if (card == null) {
                            return Reply.failure("请选择已绑定的银行卡付款");
                        }
                        String phones = call.param("postphones");
                        List<String> friends = friendsOf(phones);
                        if (friends.isEmpty() || friends.size() != order.num) {
                            return Reply.failure("收红包的好友与订单不符");
                        }
                        for (String mobile : friends) {
                            if (store.findUser(mobile) == null || mobile.equals(user.mobile)) {
                                return Reply.failure(mobile + "不是您的好友");
                            }
                        }
                        synchronized (records) {
                            order.phones = phones;
                            order.cardNo = card.bkcardno;
                            order.cardBank = card.bkcardbank;
                            order.cardMan = card.bkcardbankman;
                            order.smsMobile = card.bkcardbankphone != null
                                    && card.bkcardbankphone.length() > 0 ? card.bkcardbankphone
                                    : user.mobile;
                            order.verifyToken = Long.toHexString(RANDOM.nextLong());
                        }
                        store.sendSmsCode(order.smsMobile);
                        return Reply.success("验证码已发送")
                                .put("bkntno", order.id)
                                .put("bkordernumber", "HB" + order.id)
                                .put("verifytoken", order.verifyToken)
                                .put("bkmoney", order.payMoney);
                    }
                });

        // 红包订单付款: orderId (bkntno), verifyCode. Each friend gets a personal envelope with
        // an equal (type 1) or random (type 2) share of the amount.
        StandInServer.registerForUser("ApiHaoFriendsInfo", "PayWithVerifyCode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Order order = records.order(call.param("orderId"));
                        if (order == null || !order.mobile.equals(user.mobile)
                                || order.smsMobile == null) {
                            return Reply.failure("红包订单不存在");
                        }
                        if (order.paid) {
                            return Reply.failure("该订单已支付");
                        }
                        if (!store.useSmsCode(order.smsMobile, call.param("verifyCode"))) {
                            return Reply.failure("验证码错误");
                        }
                        List<String> friends = friendsOf(order.phones);
                        Long total = fen(order.money);
                        List<Long> shares = split(total, friends.size(), order.type == 2);
                        synchronized (records) {
                            order.paid = true;
                            order.paidTime = now();
                            for (int i = 0; i < friends.size(); i++) {
                                Envelope envelope = new Envelope(records.nextId(), user.mobile, 1,
                                        shares.get(i), 1, order.msg, friends.get(i), "card",
                                        order.paidTime);
                                envelope.packets.add(shares.get(i));
                                envelope.paid = true;
                                records.envelopes.add(envelope);
                                order.envelopes.add(envelope);
                            }
                        }
                        return Reply.success("支付成功，红包已发给" + friends.size() + "位好友");
                    }
                });

        // 待领取的个人红包 (RedCollarActivity): phone. The first personal envelope waiting for the
        // user, its sender, and whether the user has a bound card (bkcardstate).
        StandInServer.registerForUser("ApiHaoFriendsInfo", "HongBaoMsg",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Envelope waiting = null;
                        synchronized (records) {
                            for (Envelope envelope : records.envelopes) {
                                if (envelope.type == 1 && envelope.waitsFor(user.mobile)) {
                                    waiting = envelope;
                                    break;
                                }
                            }
                        }
                        if (waiting == null) {
                            return Reply.success("没有待领取的红包").put("is_hongbao", "0");
                        }
                        Store.User sender = store.findUser(waiting.sender);
                        return Reply.success("您有一个待领取的红包")
                                .put("is_hongbao", "1")
                                .put("hongbaoid", waiting.id)
                                .put("money", yuan(waiting.totalFen))
                                .put("type", "1")
                                .put("no", sender.agentid)
                                .put("name", nameOf(sender))
                                .put("phone", sender.mobile)
                                .put("pic", sender.logo)
                                .put("bkcardstate",
                                        PaymentsHandlers.cards(store, user).isEmpty() ? "0" : "1");
                    }
                });

        // 领取个人红包 (RedCollarDetailActivity): phone, fd_hm_id. Lists who opened it.
        StandInServer.registerForUser("ApiHaoFriendsInfo", "AuthorAcceptHongBao",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        Envelope envelope = records.find(call.param("fd_hm_id"));
                        if (envelope == null || envelope.type != 1) {
                            return Reply.failure("红包不存在");
                        }
                        Take mine;
                        synchronized (records) {
                            mine = envelope.takeOf(user.mobile);
                        }
                        if (mine == null) {
                            if (!envelope.waitsFor(user.mobile)) {
                                return Reply.failure("该红包不能领取");
                            }
                            if (!"1".equals(user.isrealcheck)) {
                                return Reply.failure("请先完成实名认证再领取个人红包");
                            }
                            take(store, records, envelope, user);
                            synchronized (records) {
                                mine = envelope.takeOf(user.mobile);
                            }
                        }
                        Reply reply = Reply.success("领取成功").put("mymoney", yuan(mine.fen));
                        synchronized (records) {
                            for (Take take : envelope.takes) {
                                Store.User taker = store.findUser(take.mobile);
                                reply.body.add("msgchild")
                                        .put("atime", take.time)
                                        .put("truename", taker.realname)
                                        .put("username", taker.mobile)
                                        .put("mymoney", yuan(take.fen));
                            }
                        }
                        return reply;
                    }
                });

        // 红包付款记录: phone; the user's last paid order and who opened its envelopes
        StandInServer.registerForUser("ApiHaoFriendsInfo", "HaoMoneyHistory",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Order last = null;
                            for (Order order : records.orders) {
                                if (order.paid && order.mobile.equals(user.mobile)) {
                                    last = order;
                                }
                            }
                            if (last == null) {
                                return Reply.failure("暂无付款记录");
                            }
                            long accepted = 0;
                            Reply reply = Reply.success("查询成功");
                            for (Envelope envelope : last.envelopes) {
                                for (Take take : envelope.takes) {
                                    Store.User taker = store.findUser(take.mobile);
                                    reply.body.add("msgchild")
                                            .put("atime", take.time)
                                            .put("truename", taker.realname)
                                            .put("username", taker.mobile)
                                            .put("money", yuan(take.fen));
                                    accepted += take.fen;
                                }
                            }
                            return reply.put("totalmoney", last.payMoney)
                                    .put("acceptmoney", yuan(accepted))
                                    .put("bkcardno", last.cardNo)
                                    .put("bkcardbank", last.cardBank)
                                    .put("bkcardbankman", last.cardMan)
                                    .put("listno", "HB" + last.id)
                                    .put("sendtime", last.paidTime);
                        }
                    }
                });
    }

    /** The red envelopes waiting for user that he has not opened yet (the login reply's redcount). */
    static int waitingEnvelopes(Store store, Store.User user) {
        Records records = store.state(Records.class);
        int count = 0;
        synchronized (records) {
            for (Envelope envelope : records.envelopes) {
                if (envelope.waitsFor(user.mobile)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Opens the next packet of envelope for user: it goes to the user's balance. */
    static long take(Store store, Records records, Envelope envelope, Store.User user) {
        long fen;
        synchronized (records) {
            fen = envelope.packets.remove(0);
            envelope.takes.add(new Take(user.mobile, fen, now()));
        }
        synchronized (store) {
            user.balanceFen += fen;
        }
        wallet(store, user, "转入", fen, envelope.sender, user.mobile);
        return fen;
    }

    /** Adds a movement to the user's balance records (AccountHandlers keeps them). */
    static void wallet(Store store, Store.User user, String type, long fen, String from,
            String to) {
        AccountHandlers.Records account = store.state(AccountHandlers.Records.class);
        synchronized (account) {
            AccountHandlers.Records.list(account.wallet, user.mobile).add(
                    new AccountHandlers.WalletRecord(type, fen, user.balanceFen, from, to, ""));
        }
    }

    /** The personal envelope waiting for a user whose identity is not verified, or null. */
    static Envelope reviewed(Store store, Store.User user) {
        if ("1".equals(user.isrealcheck)) {
            return null;
        }
        Records records = store.state(Records.class);
        synchronized (records) {
            for (Envelope envelope : records.envelopes) {
                if (envelope.type == 1 && envelope.waitsFor(user.mobile)) {
                    return envelope;
                }
            }
        }
        return null;
    }

    /** Whether path names a picture uploaded to AccountHandlers.uploadBase(). */
    static boolean uploaded(Store store, String path) {
        String base = AccountHandlers.uploadBase();
        if (!path.startsWith(base)) {
            return false;
        }
        AccountHandlers.Records account = store.state(AccountHandlers.Records.class);
        synchronized (account) {
            return account.files.containsKey(path.substring(base.length()));
        }
    }

    /** The mobiles of "姓名|手机号|..." records joined by commas. */
    static List<String> friendsOf(String phones) {
        List<String> mobiles = new ArrayList<String>();
        if (phones == null) {
            return mobiles;
        }
        for (String record : phones.split(",")) {
            String[] parts = record.split("\\|");
            if (parts.length > 1 && parts[1].trim().length() > 0) {
                mobiles.add(parts[1].trim());
            }
        }
        return mobiles;
    }

    /** The card of that number the user bound, or null. */
    static PaymentsHandlers.Card boundCard(Store store, Store.User user, String cardNo) {
        for (PaymentsHandlers.Card card : PaymentsHandlers.cards(store, user)) {
            if (card.bkcardno.equals(cardNo)) {
                return card;
            }
        }
        return null;
    }

    /** The user's default pay card, else the first credit card bound, or null. */
    static PaymentsHandlers.Card payCard(Store store, Store.User user) {
        PaymentsHandlers.Card first = null;
        for (PaymentsHandlers.Card card : PaymentsHandlers.cards(store, user)) {
            if ("1".equals(card.bkcardfudefault)) {
                return card;
            }
            if (first == null && "creditcard".equals(card.bkcardcardtype)) {
                first = card;
            }
        }
        return first;
    }

    private static void addSet(Reply reply, String type, String fixedPrice) {
        reply.body.add("msgchild")
                .put("evenlopeseting_type", type)
                .put("evenlopeseting_fee", "0.00")
                .put("evenlopeseting_maxfee", "0.00")
                .put("evenlopeseting_minfee", "0.00")
                .put("evenlopeseting_maxpay", TOTAL_MAX)
                .put("evenlopeseting_minpay", TOTAL_MIN)
                .put("evenlopeseting_daypay", TOTAL_MAX)
                .put("evenlopeseting_eachpay", EACH_MIN)
                .put("evenlopeseting_eachtoppay", EACH_MAX)
                .put("evenlopeseting_maxnum", String.valueOf(MAX_NUM))
                .put("evenlopeseting_fixedprice", fixedPrice);
    }

    /** RequestPayHongBao */
    static Reply pay(Call call, Store store, Store.User user) {
        // 支付密码: pwdcode is the AES text of the password under the key pwdsecurity
        if (user.payPassword == null) {
            return Reply.failure("请先设置支付密码");
        }
        String password = decrypt(call.param("pwdcode"), call.param("pwdsecurity"));
        if (password == null || !password.equals(user.payPassword)) {
            return Reply.failure("支付密码错误");
        }
        int type = parseInt(call.param("type"));
        if (type < 1 || type > 4) {
            return Reply.failure("红包类型不正确");
        }
        if (type != 4 && !isAgent(user)) {
            return Reply.failure("只有代理商才能使用该功能");
        }
        int num = type == 1 ? 1 : parseInt(call.param("num"));
        if (num <= 0) {
            return Reply.failure("请输入红包个数");
        }
        if (num > MAX_NUM) {
            return Reply.failure("一次最多发" + MAX_NUM + "个红包");
        }
        Long money = fen(call.param("money"));
        if (money == null || money <= 0) {
            return Reply.failure("请输入正确的红包金额");
        }
        boolean random = type == 4 && !"fixed".equals(call.param("moneytype"));
        long total = type == 1 || random ? money : money * num;
        if (!random && type != 1 && (money < fen(EACH_MIN) || money > fen(EACH_MAX))) {
            return Reply.failure("单个红包金额应在" + EACH_MIN + "至" + EACH_MAX + "元之间");
        }
        if (random && total < num * fen(EACH_MIN)) {
            return Reply.failure("单个红包金额不可低于" + EACH_MIN + "元");
        }
        if (total > fen(TOTAL_MAX)) {
            return Reply.failure("红包总金额不可超过" + TOTAL_MAX + "元");
        }
        String recipient = null;
        if (type == 1) {
            recipient = call.param("phonemsg").trim();
            Store.User friend = store.findUser(recipient);
            if (friend == null) {
                return Reply.failure("该手机号码未注册");
            }
            if (friend == user) {
                return Reply.failure("不能给自己发红包");
            }
        }
        String payway = call.param("bkcardcardtype");
        if (type == 3) {
            payway = "authorized";
        }
        String msg = call.param("msg");
        Records records = store.state(Records.class);
        Envelope envelope = new Envelope(records.nextId(), user.mobile, type, total, num,
                msg.length() == 0 ? "恭喜发财，大吉大利" : msg, recipient, payway, now());
        envelope.packets.addAll(split(total, num, random));

        Reply reply;
        if ("wallet".equals(payway)) {
            synchronized (store) {
                if (user.balanceFen < total) {
                    return Reply.failure("钱包余额不足");
                }
                user.balanceFen -= total;
            }
            wallet(store, user, "转出", total, user.mobile, TYPE_NAMES[type]);
            envelope.paid = true;
            reply = Reply.success("红包已备好");
        } else if ("authorized".equals(payway)) {
            synchronized (records) {
                long[] gift = records.gifts.get(user.mobile);
                if (gift == null || gift[0] < num) {
                    return Reply.failure("赠送红包额度不足");
                }
                if (gift[1] != money) {
                    return Reply.failure("赠送红包金额应为" + yuan(gift[1]) + "元");
                }
                gift[0] -= num;
            }
            envelope.paid = true;
            reply = Reply.success("红包已备好");
        } else {
            PaymentsHandlers.Card card = boundCard(store, user, call.param("fucardno"));
            if (card == null) {
                return Reply.failure("请选择已绑定的银行卡付款");
            }
            if ("bankcard".equals(payway)) {
                // 银联: paid in the UnionPay plugin, outside the stand-in
                synchronized (records) {
                    records.envelopes.add(envelope);
                }
                return Reply.success("请在银联完成付款").put("bkntno", envelope.id).put("mode", "01");
            }
            // 信用卡快捷支付: the SMS code goes to the card's phone
            envelope.smsMobile = card.bkcardbankphone != null && card.bkcardbankphone.length() > 0
                    ? card.bkcardbankphone : user.mobile;
            envelope.orderNo = "RP" + envelope.id;
            envelope.verifyToken = Long.toHexString(RANDOM.nextLong());
            store.sendSmsCode(envelope.smsMobile);
            reply = Reply.success("验证码已发送").put("bkordernumber", envelope.orderNo)
                    .put("bkntno", envelope.id).put("verifytoken", envelope.verifyToken);
        }
        synchronized (records) {
            records.envelopes.add(envelope);
        }
        Store.User sender = user;
        return reply.put("title", nameOf(sender) + "的" + TYPE_NAMES[type])
                .put("messagebody", envelope.msg)
                .put("showmsg", reply.body.get("message"));
    }

    /** Splits total fen into num packets: equal (the remainder to the first) or random. */
    static List<Long> split(long total, int num, boolean random) {
        List<Long> packets = new ArrayList<Long>();
        if (!random) {
            long each = total / num;
            for (int i = 0; i < num; i++) {
                packets.add(i == 0 ? total - each * (num - 1) : each);
            }
            return packets;
        }
        long left = total;
        for (int i = 0; i < num - 1; i++) {
            // at least 1 fen for each packet still to come, at most twice the mean of what is left
            long max = Math.max(1, Math.min(left - (num - 1 - i), 2 * left / (num - i)));
            long packet = 1 + (long) (RANDOM.nextDouble() * max);
            packet = Math.min(packet, left - (num - 1 - i));
            packets.add(packet);
            left -= packet;
        }
        packets.add(left);
        return packets;
    }

    /** The password the app's PassGuardEdit encrypted (AES/ECB, key MD5 of cipherKey), or null. */
    static String decrypt(String hex, String cipherKey) {
        if (hex.length() == 0 || cipherKey.length() == 0 || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] key = MessageDigest.getInstance("MD5").digest(cipherKey.getBytes(UTF8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(data), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isAgent(Store.User user) {
        try {
            return Integer.parseInt(user.agentid) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String nameOf(Store.User user) {
        return user.realname.length() > 0 ? user.realname : user.mobile;
    }

    /** Yuan text ("12.50") to fen, or null when it is not an amount. */
    static Long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).multiply(HUNDRED).setScale(0, RoundingMode.DOWN)
                    .longValueExact();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String yuan(long fen) {
        return new BigDecimal(fen).divide(HUNDRED).setScale(2, RoundingMode.UNNECESSARY)
                .toPlainString();
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
