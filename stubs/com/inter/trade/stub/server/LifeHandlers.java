/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handlers of the everyday payments: Q coins, phone top-up (with the number look-up the app asks
 * by GET), game top-up, broadband and fixed phone, water / electricity / gas bills and traffic
 * fines. A credit card payment sends an SMS code to the card's reserved phone and is done once
 * that code comes back; a payment by the wallet moves Store.User.balanceFen; UnionPay is an
 * outside service, so an order meant for it stays unpaid.
 */
public class LifeHandlers {

    /** 号码归属地查询的路径 (HttpUtil.BDApiRequest asks it of the server address) */
    static final String PHONE_LOOKUP_PATH = "/apistore/mobilenumber/mobilenumber";

    /** 行驶证照片的上传地址 (HTTP PUT of upurl + name, GET serves it back) */
    static final String LICENSE_PATH = "/traffic/license/";

    /** 违章代办费，每条 20 元 */
    static final long TRAFFIC_SERVICE_FEN = 2000;

    /** A payment waiting for the SMS code the bank sent to the card's reserved phone. */
    static class Pending {
        String id;
        String mobile;
        String phone;
        String token;
        Object order;
    }

    /** A record kept for one user (by the user's mobile). */
    public static class Owned {
        public String mobile;
    }

    /** A Q coin top-up. */
    public static class QQOrder extends Owned {
        public String bkntno;
        public String qq;
        public long moneyFen;
        public long payFen;
        public String cardNo;
        public String time;
        /** 0 充值成功, 2 待支付 */
        public String state = "2";
    }

    /** A phone top-up. */
    public static class MobileOrder extends Owned {
        public String bkntno;
        public String rechamobile;
        public String prov;
        public long moneyFen;
        public long payFen;
        /** the paying card, or 钱包余额 */
        public String payWay;
        public String time;
        /** 0 充值成功, 1 充值失败, 2 充值中 (waiting for its payment) */
        public String state = "2";
    }

    /** A game top-up bill. */
    public static class GameOrder extends Owned {
        public String bkntno;
        public String gamename;
        public String account;
        public String area;
        public int quantity;
        public long unitFen;
        public long totalFen;
        public String time;
        /** 1 已支付, 0 未支付 */
        public String status = "0";
    }

    /** A fixed phone or broadband payment. */
    public static class WideOrder {
        public String orderId;
        public String mobile;
        public String serviceName;
        public String number;
        public long chargeFen;
        public long payFen;
        public String time;
        /** 已缴费 / 待支付 */
        public String status = "待支付";
    }

    /** A bill of a water, electricity or gas company for an account number. */
    public static class Bill {
        public String unitId;
        public String account;
        public String username;
        public long fen;
    }

    /** A water / electricity / gas payment order. */
    public static class UtilityOrder extends Owned {
        public String orderid;
        public Bill bill;
        public String project;
        public String city;
        public String unit;
        public long fen;
        public String time;
        public boolean paid;
    }

    /** A violation in the traffic police records. */
    public static class Violation {
        public String vehicleno;
        public String documentid;
        public String action;
        public String location;
        public String city;
        public long fineFen;
        public String point;
        public Date at;
        /** 0 未处理, 1 处理中 (paid, being handled) */
        public String state = "0";
    }

    /** A car the user added. */
    public static class Car {
        public String cid;
        public String mobile;
        public String vehicleno;
        public String vehiclecolor;
        public String rackno;
        public String enginno;
        /** 行驶证照片地址, "" while none was uploaded */
        public String image = "";
    }

    /** A fine payment order: the violations paid together. */
    public static class TrafficOrder {
        public String payid;
        public String mobile;
        public final List<Violation> violations = new ArrayList<Violation>();
        public long totalFen;
        public long paytime;
        public boolean paid;
        /** documentid -> 1 处理中, 6 已取消 */
        public final Map<String, String> status = new LinkedHashMap<String, String>();
    }

    /** The records of the everyday payments: store.state(LifeHandlers.Records.class). */
    public static class Records {
        final List<QQOrder> qqOrders = new ArrayList<QQOrder>();
        final List<MobileOrder> mobileOrders = new ArrayList<MobileOrder>();
        final List<GameOrder> gameOrders = new ArrayList<GameOrder>();
        final List<WideOrder> wideOrders = new ArrayList<WideOrder>();
        final List<UtilityOrder> utilityOrders = new ArrayList<UtilityOrder>();
        final Map<String, Bill> bills = new LinkedHashMap<String, Bill>();
        final List<Violation> violations = new ArrayList<Violation>();
        final List<Car> cars = new ArrayList<Car>();
        final List<TrafficOrder> trafficOrders = new ArrayList<TrafficOrder>();
        final Map<String, Pending> pending = new HashMap<String, Pending>();
        /** uploaded 行驶证 pictures: name -> bytes */
        final Map<String, byte[]> licenses = new HashMap<String, byte[]>();
        private int next = 1;

        public Records() {
            // bills the companies of 深圳 hold (water, electricity, gas)
            addBill("440300-1", "0755100001", "张三", 8650);
            addBill("440300-2", "0755200001", "张三", 15620);
            addBill("440300-3", "0755300001", "张三", 4300);
            // violations of 粤B12345 in the traffic police records
            long day = 24L * 3600 * 1000;
            long now = System.currentTimeMillis();
            addViolation("粤B12345", "440300000123401", "机动车违反禁令标志指示的", "深圳市南山区深南大道",
                    "广东省深圳市", 20000, "3", new Date(now - 10 * day));
            addViolation("粤B12345", "440300000123402", "驾驶机动车违反道路交通信号灯通行的", "深圳市福田区福华路",
                    "广东省深圳市", 20000, "6", new Date(now - 40 * day));
            addViolation("粤B12345", "430100000123403", "机动车违反规定停放、临时停车的", "长沙市芙蓉区五一大道",
                    "湖南省长沙市", 15000, "0", new Date(now - 5 * day));
        }

        synchronized String nextNo(String prefix) {
            return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                    + String.format(Locale.US, "%04d", next++);
        }

        /** The bill of a company (unit id) for an account number. */
        public synchronized void addBill(String unitId, String account, String username, long fen) {
            Bill bill = new Bill();
            bill.unitId = unitId;
            bill.account = account;
            bill.username = username;
            bill.fen = fen;
            bills.put(unitId + "|" + account, bill);
        }

        /** A violation of a car, as the traffic police records hold it. */
        public synchronized void addViolation(String vehicleno, String documentid, String action,
                String location, String city, long fineFen, String point, Date at) {
            Violation v = new Violation();
            v.vehicleno = vehicleno;
            v.documentid = documentid;
            v.action = action;
            v.location = location;
            v.city = city;
            v.fineFen = fineFen;
            v.point = point;
            v.at = at;
            violations.add(v);
        }

        /** The cars user added, in the order added. */
        public synchronized List<Car> carsOf(Store.User user) {
            List<Car> list = new ArrayList<Car>();
            for (Car car : cars) {
                if (car.mobile.equals(user.mobile)) {
                    list.add(car);
                }
            }
            return list;
        }

        synchronized Car car(Store.User user, String cid) {
            for (Car car : carsOf(user)) {
                if (car.cid.equals(cid)) {
                    return car;
                }
            }
            return null;
        }

        synchronized List<Violation> violationsOf(String vehicleno) {
            List<Violation> list = new ArrayList<Violation>();
            for (Violation v : violations) {
                if (v.vehicleno.equals(vehicleno)) {
                    list.add(v);
                }
            }
            return list;
        }

        synchronized Pending pending(Store.User user, String id) {
            Pending p = pending.get(id);
            return p != null && p.mobile.equals(user.mobile) ? p : null;
        }
    }

    static Records records(Store store) {
        return store.state(Records.class);
    }

    // ---- seeds: what the services offer ----

    /** Q币面额: id, 面值, 售价, 默认 */
    private static final String[][] QQ_VALUES = {
            {"1", "10", "9.90", "0"}, {"2", "20", "19.80", "0"}, {"3", "30", "29.70", "0"},
            {"4", "50", "49.50", "1"}, {"5", "100", "99.00", "0"}, {"6", "200", "198.00", "0"}};

    /** 话费面额: id, 面值, 售价, 默认 */
    private static final String[][] MOBILE_VALUES = {
            {"1", "10", "9.98", "0"}, {"2", "20", "19.96", "0"}, {"3", "30", "29.94", "0"},
            {"4", "50", "49.90", "1"}, {"5", "100", "99.80", "0"}, {"6", "200", "199.60", "0"},
            {"7", "300", "299.40", "0"}, {"8", "500", "499.00", "0"}};

    /** 号段前四位 -> 省份 (the segments this stand-in knows) */
    private static final String[][] SEGMENTS = {
            {"1380", "北京"}, {"1381", "北京"}, {"1390", "北京"}, {"1391", "北京"}, {"1370", "天津"},
            {"1382", "广东"}, {"1392", "广东"}, {"1860", "广东"}, {"1590", "福建"}, {"1880", "上海"},
            {"1300", "上海"}, {"1330", "北京"}, {"1890", "上海"}, {"1350", "湖南"}, {"1500", "江苏"}};

    /** 游戏厂商: id, 名称 */
    private static final String[][] GAME_COMPANIES = {{"1", "腾讯游戏"}, {"2", "网易游戏"}, {"3", "盛大游戏"}};

    /** 游戏: id, 厂商, 名称, 单价, 成本 (元) */
    private static final String[][] GAMES = {
            {"101", "1", "QQ点券", "1.00", "0.95"}, {"102", "1", "英雄联盟点券", "1.00", "0.96"},
            {"201", "2", "梦幻西游点卡", "1.00", "0.95"}, {"202", "2", "大话西游2点卡", "1.00", "0.95"},
            {"301", "3", "传奇世界元宝", "1.00", "0.94"}};

    /** 固话宽带运营商: 缴费类型, serviceType, 名称, 手续费率 */
    private static final String[][] WIDE_SERVICES = {
            {"ghcz", "1", "中国电信固话", "0.005"}, {"ghcz", "2", "中国联通固话", "0.005"},
            {"kdcz", "3", "中国电信宽带", "0.01"}, {"kdcz", "4", "中国联通宽带", "0.01"},
            {"kdcz", "5", "长城宽带", "0.01"}};

    /** 水电煤城市: province_id, province_name, city_id, city_name */
    private static final String[][] CITIES = {
            {"110000", "北京市", "110100", "北京"}, {"310000", "上海市", "310100", "上海"},
            {"440000", "广东省", "440100", "广州"}, {"440000", "广东省", "440300", "深圳"},
            {"330000", "浙江省", "330100", "杭州"}, {"320000", "江苏省", "320100", "南京"},
            {"510000", "四川省", "510100", "成都"}, {"420000", "湖北省", "420100", "武汉"},
            {"430000", "湖南省", "430100", "长沙"}, {"500000", "重庆市", "500100", "重庆"}};

    private static final String[] PROJECTS = {"", "水费", "电费", "燃气费"};

    /** The company of a city for a pay type (1 水, 2 电, 3 燃气): unit_id, unit_name. */
    private static String[] unit(String[] city, int type) {
        String[] names = {"", "%s水务集团", "国网%s供电公司", "%s燃气集团"};
        return new String[] {city[2] + "-" + type, String.format(names[type], city[3])};
    }

    static void register() {
        registerQMoney();
        registerMobile();
        registerGames();
        registerWideband();
        registerUtilities();
        registerTraffic();
    }

    // ---- Q coins ----

    private static void registerQMoney() {
        // Q币面额
        StandInServer.register("ApiQQRechangeInfo", "readRechaMoneyinfo", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("获取成功");
                for (String[] v : QQ_VALUES) {
                    reply.body.add("msgchild").put("rechaMoneyid", v[0]).put("rechamoney", v[1])
                            .put("rechapaymoney", v[2]).put("rechamemo", v[1] + "Q币")
                            .put("rechapersent", "99%").put("rechaisdefault", v[3]);
                }
                return reply;
            }
        });

        // 信用卡下单: payMoney, rechargeMoney, RechargeQQ, bkCardno, bkcardman, bkcardexpireMonth,
        // bkcardexpireYear, bkcardcvv, bkcardmanidcard, bkcardPhone; the bank sends a code
        StandInServer.registerForUser("ApiyibaoPayInfo", "qqrechargePayrq",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String refused = checkQQ(call.param("RechargeQQ"), call.param("rechargeMoney"),
                                call.param("payMoney"));
                        if (refused == null) {
                            refused = checkCreditCard(call.param("bkCardno"), call.param("bkcardman"),
                                    call.param("bkcardexpireMonth"), call.param("bkcardexpireYear"),
                                    call.param("bkcardcvv"), call.param("bkcardPhone"));
                        }
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        Records records = records(store);
                        QQOrder order = qqOrder(records, user, call.param("RechargeQQ"),
                                call.param("rechargeMoney"), call.param("bkCardno"));
                        Pending p = pend(store, records, user, call.param("bkcardPhone"), order, "qq");
                        return Reply.success("验证码已发送至银行预留手机").put("need", "1")
                                .put("bkordernumber", p.id).put("bkntno", order.bkntno)
                                .put("verifytoken", p.token).put("orderId", p.id)
                                .put("money", yuan(order.payFen));
                    }
                });

        // 信用卡支付的短信验证: verifycode, bkordernumber, bkntno, verifytoken
        StandInServer.registerForUser("ApiyibaoPayInfo", "qqrechargeSMSverify",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        Pending p = records.pending(user, call.param("bkordernumber"));
                        if (p == null || !(p.order instanceof QQOrder)
                                || !p.token.equals(call.param("verifytoken"))) {
                            return Reply.failure("订单不存在");
                        }
                        if (!store.useSmsCode(p.phone, call.param("verifycode"))) {
                            return Reply.failure("验证码错误");
                        }
                        QQOrder order = (QQOrder) p.order;
                        synchronized (records) {
                            records.pending.remove(p.id);
                            order.state = "0";
                        }
                        return Reply.success("充值成功，" + yuan(order.moneyFen) + "Q币将充入QQ" + order.qq);
                    }
                });

        // 银联下单: the order waits for UnionPay, which is outside
        StandInServer.registerForUser("ApiQQRechangeInfo", "RechaMoneyRq",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String refused = checkQQ(call.param("rechaqq"), call.param("rechamoney"),
                                call.param("rechapaymoney"));
                        if (refused == null && !isCardNo(call.param("rechabkcardno"))) {
                            refused = "卡号格式不正确";
                        }
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        QQOrder order = qqOrder(records(store), user, call.param("rechaqq"),
                                call.param("rechamoney"), call.param("rechabkcardno"));
                        return Reply.success("订单已提交").put("bkntno", order.bkntno);
                    }
                });

        // 银联支付结果回写: bkntno, result; the server keeps its own state
        StandInServer.registerForUser("ApiQQRechangeInfo", "checkRechaMoneyStatus",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        synchronized (records) {
                            for (QQOrder order : records.qqOrders) {
                                if (order.bkntno.equals(call.param("bkntno"))
                                        && order.mobile.equals(user.mobile)) {
                                    return Reply.success("0".equals(order.state) ? "订单已支付" : "订单未支付");
                                }
                            }
                        }
                        return Reply.failure("订单不存在");
                    }
                });

        // 充值记录: msgstart, msgdisplay
        StandInServer.registerForUser("ApiQQRechangeInfo", "readQQRechangelist",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        List<QQOrder> mine = newestFirst(records, records.qqOrders, user);
                        int start = number(call.param("msgstart"), 0);
                        int display = number(call.param("msgdisplay"), 15);
                        Reply reply = Reply.success("获取成功");
                        int shown = 0;
                        for (int i = start; i < mine.size() && shown < display; i++, shown++) {
                            QQOrder order = mine.get(i);
                            reply.body.add("msgchild").put("rechaqq", order.qq)
                                    .put("rechamoney", yuan(order.moneyFen))
                                    .put("rechapaymoney", yuan(order.payFen))
                                    .put("rechabkcardno", order.cardNo).put("rechadatetime", order.time)
                                    .put("rechastate", order.state);
                        }
                        return reply.put("msgallcount", String.valueOf(mine.size()))
                                .put("msgdiscount", String.valueOf(start + shown));
                    }
                });
    }

    private static String checkQQ(String qq, String money, String payMoney) {
        if (!qq.matches("[1-9][0-9]{4,11}")) {
            return "请输入正确的QQ号码";
        }
        String[] value = value(QQ_VALUES, money);
        if (value == null || fen(payMoney) != fen(value[2])) {
            return "充值金额不正确";
        }
        return null;
    }

    private static QQOrder qqOrder(Records records, Store.User user, String qq, String money,
            String cardNo) {
        String[] value = value(QQ_VALUES, money);
        QQOrder order = new QQOrder();
        order.bkntno = records.nextNo("QQ");
        order.mobile = user.mobile;
        order.qq = qq;
        order.moneyFen = fen(value[1]);
        order.payFen = fen(value[2]);
        order.cardNo = cardNo;
        order.time = now();
        synchronized (records) {
            records.qqOrders.add(order);
        }
        return order;
    }

    // ---- phone top-up ----

    private static void registerMobile() {
        // the number look-up the app asks by GET (?phone=...): JSON with retData.province, supplier
        StandInServer.registerPath(PHONE_LOOKUP_PATH, new StandInServer.PathHandler() {
            @Override
            public byte[] handle(String method, String path, String query, byte[] body, Store store) {
                if (!PHONE_LOOKUP_PATH.equals(path)) {
                    return null;
                }
                String phone = queryParam(query, "phone");
                String prov = province(phone);
                String json;
                if (prov == null || supplier(phone) == null) {
                    json = "{\"errNum\":-1,\"retMsg\":\"号码不存在\",\"retData\":{}}";
                } else {
                    json = "{\"errNum\":0,\"retMsg\":\"success\",\"retData\":{\"phone\":\"" + phone
                            + "\",\"prefix\":\"" + phone.substring(0, 3) + "\",\"supplier\":\""
                            + supplier(phone) + "\",\"province\":\"" + prov + "\",\"city\":\""
                            + prov + "\"}}";
                }
                try {
                    return json.getBytes("UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        });

        // 话费面额
        StandInServer.register("ApiMobileRechargeInfoV2", "ReadPerValue", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("获取成功");
                for (String[] v : MOBILE_VALUES) {
                    reply.body.add("msgchild").put("rechaMoneyid", v[0]).put("rechamoney", v[1])
                            .put("rechapaymoney", v[2]).put("rechamemo", v[1] + "元话费")
                            .put("rechaisdefault", v[3]);
                }
                return reply;
            }
        });

        // 能否充值: rechamoney, rechamobile
        StandInServer.registerForUser("ApiMobileRechargeInfoV2", "CheckCanRecharge",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String mobile = call.param("rechamobile");
                        if (!MainHandlers.isMobile(mobile)) {
                            return Reply.failure("请输入正确的手机号码");
                        }
                        boolean can = value(MOBILE_VALUES, call.param("rechamoney")) != null
                                && province(mobile) != null && supplier(mobile) != null;
                        return Reply.success(can ? "可以充值" : "该面值暂不可以充值").put("iscan", can ? "1" : "0");
                    }
                });

        // 钱包余额支付: rechamobile, rechamobileprov, rechamoney, rechapaymoney, pwdcode, pwdsecurity
        StandInServer.registerForUser("ApiWalletExpense", "createMobilePhoneOrder",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String refused = checkMobile(call);
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        long pay = fen(call.param("rechapaymoney"));
                        refused = payFromWallet(user, pay, call.param("pwdcode"), call.param("pwdsecurity"));
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        MobileOrder order = mobileOrder(records(store), user, call, "钱包余额");
                        order.state = "0";
                        return Reply.success("充值成功，" + yuan(order.moneyFen) + "元话费将充入"
                                + order.rechamobile);
                    }
                });

        // 信用卡下单: rechamoney, rechapaymoney, rechamobile, rechamobileprov, bkcardno,
        // bkcardbankman, bkcardyxmonth, bkcardyxyear, bkcardcvv, bkcardbankphone; the bank sends a code
        StandInServer.registerForUser("ApiMobileRechargeInfoV2", "TransferWithCreditCard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String refused = checkMobile(call);
                        if (refused == null) {
                            refused = checkCreditCard(call.param("bkcardno"), call.param("bkcardbankman"),
                                    call.param("bkcardyxmonth"), call.param("bkcardyxyear"),
                                    call.param("bkcardcvv"), call.param("bkcardbankphone"));
                        }
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        Records records = records(store);
                        MobileOrder order = mobileOrder(records, user, call, call.param("bkcardno"));
                        Pending p = pend(store, records, user, call.param("bkcardbankphone"), order, "MP");
                        return Reply.success("验证码已发送至银行预留手机").put("orderId", p.id)
                                .put("money", yuan(order.payFen)).put("bkntno", order.bkntno)
                                .put("need", "1");
                    }
                });

        // 信用卡支付的短信验证: orderId, verifyCode
        StandInServer.registerForUser("ApiMobileRechargeInfoV2", "PayWithVerifyCode",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        Pending p = records.pending(user, call.param("orderId"));
                        if (p == null || !(p.order instanceof MobileOrder)) {
                            return Reply.failure("订单不存在");
                        }
                        if (!store.useSmsCode(p.phone, call.param("verifyCode"))) {
                            return Reply.failure("验证码错误");
                        }
                        MobileOrder order = (MobileOrder) p.order;
                        synchronized (records) {
                            records.pending.remove(p.id);
                            order.state = "0";
                        }
                        return Reply.success("充值成功，" + yuan(order.moneyFen) + "元话费将充入"
                                + order.rechamobile);
                    }
                });

        // 银联下单: the order waits for UnionPay, which is outside
        StandInServer.registerForUser("ApiMobileRechargeInfoV2", "RequestTransNumber",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String refused = checkMobile(call);
                        if (refused == null && !isCardNo(call.param("rechabkcardno"))) {
                            refused = "卡号格式不正确";
                        }
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        MobileOrder order = mobileOrder(records(store), user, call,
                                call.param("rechabkcardno"));
                        return Reply.success("订单已提交").put("bkntno", order.bkntno);
                    }
                });

        // 银联支付结果回写: bkntno, result; the server keeps its own state
        StandInServer.registerForUser("ApiMobileRechargeInfoV2", "CheckTransStatus",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        synchronized (records) {
                            for (MobileOrder order : records.mobileOrders) {
                                if (order.bkntno.equals(call.param("bkntno"))
                                        && order.mobile.equals(user.mobile)) {
                                    return Reply.success("0".equals(order.state) ? "订单已支付" : "订单未支付");
                                }
                            }
                        }
                        return Reply.failure("订单不存在");
                    }
                });

        // 话费充值记录: msgstart, msgdisplay
        StandInServer.registerForUser("ApiMobileRechargeInfoV2", "readMobileRechangelist",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        List<MobileOrder> mine = newestFirst(records, records.mobileOrders, user);
                        int start = number(call.param("msgstart"), 0);
                        int display = number(call.param("msgdisplay"), 15);
                        Reply reply = Reply.success("获取成功");
                        int shown = 0;
                        for (int i = start; i < mine.size() && shown < display; i++, shown++) {
                            MobileOrder order = mine.get(i);
                            reply.body.add("msgchild").put("rechamobile", order.rechamobile)
                                    .put("rechamobileprov", order.prov)
                                    .put("rechamoney", yuan(order.moneyFen))
                                    .put("rechapaymoney", yuan(order.payFen))
                                    .put("rechabkcardno", order.payWay)
                                    .put("rechadatetime", order.time).put("rechastate", order.state);
                        }
                        return reply.put("msgallcount", String.valueOf(mine.size()))
                                .put("msgdiscount", String.valueOf(start + shown));
                    }
                });
    }

    /**
     * The number and amounts of a phone top-up: rechamobile, rechamoney (面值), rechapaymoney (the
     * price the app showed, which is what is charged).
     */
    private static String checkMobile(Call call) {
        if (!MainHandlers.isMobile(call.param("rechamobile"))) {
            return "请输入正确的充值号码";
        }
        if (fen(call.param("rechamoney")) <= 0 || fen(call.param("rechapaymoney")) <= 0) {
            return "充值金额不正确";
        }
        return null;
    }

    private static MobileOrder mobileOrder(Records records, Store.User user, Call call, String payWay) {
        MobileOrder order = new MobileOrder();
        order.bkntno = records.nextNo("MB");
        order.mobile = user.mobile;
        order.rechamobile = call.param("rechamobile");
        String prov = province(order.rechamobile);
        String supplier = supplier(order.rechamobile);
        order.prov = prov == null || supplier == null ? call.param("rechamobileprov") : prov + supplier;
        order.moneyFen = fen(call.param("rechamoney"));
        order.payFen = fen(call.param("rechapaymoney"));
        order.payWay = payWay;
        order.time = now();
        synchronized (records) {
            records.mobileOrders.add(order);
        }
        return order;
    }

    /** The province of a number's segment, or null for a segment this stand-in does not know. */
    static String province(String phone) {
        if (phone == null || !MainHandlers.isMobile(phone)) {
            return null;
        }
        for (String[] s : SEGMENTS) {
            if (phone.startsWith(s[0])) {
                return s[1];
            }
        }
        return null;
    }

    /** The carrier of a number by its first three digits, or null. */
    static String supplier(String phone) {
        if (phone == null || phone.length() < 3) {
            return null;
        }
        String p = phone.substring(0, 3);
        if ("134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188".contains(p)) {
            return "移动";
        }
        if ("130 131 132 145 155 156 175 176 185 186".contains(p)) {
            return "联通";
        }
        if ("133 149 153 173 177 180 181 189".contains(p)) {
            return "电信";
        }
        return null;
    }

    // ---- games ----

    private static void registerGames() {
        // 游戏厂商
        StandInServer.register("ApiGameRecharge", "getCompanyList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("获取成功");
                for (String[] c : GAME_COMPANIES) {
                    reply.body.add("msgchild").put("companyId", c[0]).put("companyname", c[1]);
                }
                return reply;
            }
        });

        // 游戏: companyId ("" for all)
        StandInServer.register("ApiGameRecharge", "getGameList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String companyId = call.param("companyId");
                Reply reply = Reply.success("获取成功");
                for (String[] g : GAMES) {
                    if (companyId.length() == 0 || companyId.equals(g[1])) {
                        reply.body.add("msgchild").put("gameId", g[0]).put("gamename", g[2])
                                .put("companyId", g[1]).put("companyname", companyName(g[1]))
                                .put("price", g[3]).put("cost", g[4]);
                    }
                }
                return reply;
            }
        });

        // 下单: gameId, gamename, area, server, quantity, price (总价), account, rechabkcardno, cost
        StandInServer.registerForUser("ApiGameRecharge", "createOrder", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                String[] game = null;
                for (String[] g : GAMES) {
                    if (g[0].equals(call.param("gameId"))) {
                        game = g;
                    }
                }
                if (game == null) {
                    return Reply.failure("游戏不存在");
                }
                int quantity = number(call.param("quantity"), 0);
                if (quantity <= 0) {
                    return Reply.failure("请输入正确的购买数量");
                }
                if (call.param("account").trim().length() == 0) {
                    return Reply.failure("请输入充值账号");
                }
                if (!isCardNo(call.param("rechabkcardno"))) {
                    return Reply.failure("卡号格式不正确");
                }
                long total = fen(game[3]) * quantity;
                if (fen(call.param("price")) != total) {
                    return Reply.failure("账单金额不正确");
                }
                Records records = records(store);
                GameOrder order = new GameOrder();
                order.bkntno = records.nextNo("GM");
                order.mobile = user.mobile;
                order.gamename = game[2];
                order.account = call.param("account");
                order.area = call.param("area");
                order.quantity = quantity;
                order.unitFen = fen(game[3]);
                order.totalFen = total;
                order.time = now();
                synchronized (records) {
                    records.gameOrders.add(order);
                }
                return Reply.success("账单已生成").put("bkntno", order.bkntno)
                        .put("totalPrice", yuan(total));
            }
        });

        // 支付结果回写: bkntno; done only when the bill was paid
        StandInServer.registerForUser("ApiGameRecharge", "payCallBack", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                synchronized (records) {
                    for (GameOrder order : records.gameOrders) {
                        if (order.bkntno.equals(call.param("bkntno")) && order.mobile.equals(user.mobile)) {
                            return "1".equals(order.status) ? Reply.success("充值成功")
                                    : Reply.failure("订单未支付");
                        }
                    }
                }
                return Reply.failure("订单不存在");
            }
        });

        // 充值历史: msgstart, msgdisplay
        StandInServer.registerForUser("ApiGameRecharge", "getOrderHistory", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                List<GameOrder> mine = newestFirst(records, records.gameOrders, user);
                int start = number(call.param("msgstart"), 0);
                int display = number(call.param("msgdisplay"), 100);
                Reply reply = Reply.success("获取成功");
                for (int i = start; i < mine.size() && i < start + display; i++) {
                    GameOrder order = mine.get(i);
                    reply.body.add("msgchild").put("gamename", order.gamename).put("status", order.status)
                            .put("totalPrice", yuan(order.totalFen)).put("completeTime", order.time)
                            .put("bkntno", order.bkntno).put("quantity", String.valueOf(order.quantity))
                            .put("area", order.area).put("price", yuan(order.unitFen))
                            .put("account", order.account);
                }
                return reply.put("msgallcount", String.valueOf(mine.size()));
            }
        });
    }

    private static String companyName(String id) {
        for (String[] c : GAME_COMPANIES) {
            if (c[0].equals(id)) {
                return c[1];
            }
        }
        return "";
    }

    // ---- broadband and fixed phone ----

    private static void registerWideband() {
        // 运营商: paytype (ghcz 固话, kdcz 宽带)
        StandInServer.register("ApiLianLian", "getServiceList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("获取成功");
                for (String[] s : WIDE_SERVICES) {
                    if (s[0].equals(call.param("paytype"))) {
                        reply.body.add("msgchild").put("serviceName", s[2]).put("serviceType", s[1])
                                .put("fee", s[3]);
                    }
                }
                return reply;
            }
        });

        // 信用卡下单: paytype, phone_type, phone_no, phone_price, sendBankCardId, sendPersonName,
        // personCardId, sendPhone, expireYear, expireMonth, cvv; the bank sends a code
        StandInServer.registerForUser("ApiLianLian", "payForCreditCard", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                String refused = checkCreditCard(call.param("sendBankCardId"), call.param("sendPersonName"),
                        call.param("expireMonth"), call.param("expireYear"), call.param("cvv"),
                        call.param("sendPhone"));
                WideOrder order = null;
                if (refused == null) {
                    Records records = records(store);
                    order = wideOrder(records, user, call.param("paytype"), call.param("phone_type"),
                            call.param("phone_no"), call.param("phone_price"));
                    if (order == null) {
                        refused = "缴费信息不正确";
                    }
                }
                if (refused != null) {
                    return Reply.failure(refused);
                }
                Pending p = pend(store, records(store), user, call.param("sendPhone"), order, "WB");
                return Reply.success("验证码已发送至银行预留手机").put("orderId", p.id)
                        .put("bkmoney", yuan(order.payFen)).put("verifyCode", p.token);
            }
        });

        // 信用卡支付的短信验证: orderId, verifyCode
        StandInServer.registerForUser("ApiLianLian", "payCreditCardCallBack",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        Pending p = records.pending(user, call.param("orderId"));
                        if (p == null || !(p.order instanceof WideOrder)) {
                            return Reply.failure("订单不存在");
                        }
                        if (!store.useSmsCode(p.phone, call.param("verifyCode"))) {
                            return Reply.failure("验证码错误");
                        }
                        WideOrder order = (WideOrder) p.order;
                        synchronized (records) {
                            records.pending.remove(p.id);
                            order.status = "已缴费";
                        }
                        return Reply.success("缴费成功");
                    }
                });

        // 银联下单: paytype, phone_type, phone_no, phone_price, paymoney, fucardno
        StandInServer.registerForUser("ApiLianLian", "payForBkCard", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                if (!isCardNo(call.param("fucardno"))) {
                    return Reply.failure("卡号格式不正确");
                }
                WideOrder order = wideOrder(records(store), user, call.param("paytype"),
                        call.param("phone_type"), call.param("phone_no"), call.param("phone_price"));
                if (order == null) {
                    return Reply.failure("缴费信息不正确");
                }
                return Reply.success("订单已提交").put("bkntno", order.orderId)
                        .put("feemoney", yuan(order.payFen));
            }
        });

        // 银联支付结果回写: bkntno, result; the server keeps its own state
        StandInServer.registerForUser("ApiLianLian", "payBkCardCallBack", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                synchronized (records) {
                    for (WideOrder order : records.wideOrders) {
                        if (order.orderId.equals(call.param("bkntno")) && order.mobile.equals(user.mobile)) {
                            return Reply.success(order.status);
                        }
                    }
                }
                return Reply.failure("订单不存在");
            }
        });

        // 充值账单
        StandInServer.registerForUser("ApiLianLian", "getChargeRecord", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                Reply reply = Reply.success("获取成功");
                synchronized (records) {
                    for (int i = records.wideOrders.size() - 1; i >= 0; i--) {
                        WideOrder order = records.wideOrders.get(i);
                        if (order.mobile.equals(user.mobile)) {
                            reply.body.add("msgchild").put("name", order.serviceName)
                                    .put("phone_no", order.number).put("totalmoney", yuan(order.payFen))
                                    .put("addtime", order.time).put("status", order.status);
                        }
                    }
                }
                return reply;
            }
        });
    }

    /** A new order for a service of a pay type, or null when the service, number or amount is wrong. */
    private static WideOrder wideOrder(Records records, Store.User user, String paytype,
            String serviceType, String number, String price) {
        String[] service = null;
        for (String[] s : WIDE_SERVICES) {
            if (s[0].equals(paytype) && s[1].equals(serviceType)) {
                service = s;
            }
        }
        long charge = fen(price);
        if (service == null || number.trim().length() == 0 || charge <= 0) {
            return null;
        }
        WideOrder order = new WideOrder();
        order.orderId = records.nextNo("WB");
        order.mobile = user.mobile;
        order.serviceName = service[2];
        order.number = number.trim();
        order.chargeFen = charge;
        // the fee rounded up to the fen, as the app shows it (NumberFormatUtil.format2Up)
        order.payFen = new BigDecimal(charge).multiply(BigDecimal.ONE.add(new BigDecimal(service[3])))
                .setScale(0, BigDecimal.ROUND_UP).longValue();
        order.time = now();
        synchronized (records) {
            records.wideOrders.add(order);
        }
        return order;
    }

    // ---- water, electricity, gas ----

    private static void registerUtilities() {
        // 城市
        StandInServer.register("ApiWaterCoal", "getCity", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("获取成功");
                for (String[] c : CITIES) {
                    reply.body.add("msgchild").put("province_id", c[0]).put("province_name", c[1])
                            .put("city_id", c[2]).put("city_name", c[3]).put("level", "2");
                }
                return reply;
            }
        });

        // 缴费单位: city_id, paytype (1 水, 2 电, 3 燃气)
        StandInServer.register("ApiWaterCoal", "getCompany", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                int type = number(call.param("paytype"), 0);
                String[] city = city(call.param("city_id"));
                if (city == null || type < 1 || type > 3) {
                    return Reply.failure("请选择所在城市");
                }
                String[] unit = unit(city, type);
                Reply reply = Reply.success("获取成功");
                reply.body.add("msgchild").put("unit_id", unit[0]).put("unit_name", unit[1]);
                return reply;
            }
        });

        // 查询账单并下单: account (客户编号), proId (缴费单位)
        StandInServer.registerForUser("ApiUtility", "createOrder", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                String unitId = call.param("proId");
                String[] city = city(unitId.contains("-") ? unitId.substring(0, unitId.indexOf('-')) : "");
                int type = unitId.contains("-") ? number(unitId.substring(unitId.indexOf('-') + 1), 0) : 0;
                if (city == null || type < 1 || type > 3) {
                    return Reply.failure("缴费单位不存在");
                }
                Records records = records(store);
                UtilityOrder order;
                synchronized (records) {
                    Bill bill = records.bills.get(unitId + "|" + call.param("account").trim());
                    if (bill == null) {
                        return Reply.failure("未查询到该客户编号的账单");
                    }
                    if (bill.fen <= 0) {
                        return Reply.failure("该客户编号暂无欠费");
                    }
                    order = new UtilityOrder();
                    order.orderid = records.nextNo("UT");
                    order.mobile = user.mobile;
                    order.bill = bill;
                    order.project = PROJECTS[type];
                    order.city = city[3];
                    order.unit = unit(city, type)[1];
                    order.fen = bill.fen;
                    order.time = now();
                    records.utilityOrders.add(order);
                }
                return Reply.success("查询成功").put("orderid", order.orderid)
                        .put("username", order.bill.username).put("factBills", yuan(order.fen))
                        .put("totalBill", yuan(order.fen));
            }
        });

        // 钱包余额支付: orderid, paymoney, pwdcode, pwdsecurity
        StandInServer.registerForUser("ApiUtility", "payOrder", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                UtilityOrder order = null;
                synchronized (records) {
                    for (UtilityOrder o : records.utilityOrders) {
                        if (o.orderid.equals(call.param("orderid")) && o.mobile.equals(user.mobile)) {
                            order = o;
                        }
                    }
                }
                if (order == null) {
                    return Reply.failure("订单不存在");
                }
                synchronized (records) {
                    if (order.paid || order.bill.fen != order.fen) {
                        return Reply.failure("账单已缴费，请重新查询");
                    }
                }
                String refused = payFromWallet(user, order.fen, call.param("pwdcode"),
                        call.param("pwdsecurity"));
                if (refused != null) {
                    return Reply.failure(refused);
                }
                synchronized (records) {
                    order.paid = true;
                    order.bill.fen = 0;
                }
                return Reply.success("缴费成功");
            }
        });

        // 缴费记录: record_page (from 1), 20 a page
        StandInServer.registerForUser("ApiWaterCoal", "recordList", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                List<UtilityOrder> mine = newestFirst(records, records.utilityOrders, user);
                int page = Math.max(1, number(call.param("record_page"), 1));
                Reply reply = Reply.success("获取成功");
                for (int i = (page - 1) * 20; i < mine.size() && i < page * 20; i++) {
                    UtilityOrder order = mine.get(i);
                    reply.body.add("msgchild").put("project_name", order.project)
                            .put("pay_status", order.paid ? "已缴费" : "未缴费")
                            .put("account_no", order.bill.account).put("totalmoney", yuan(order.fen))
                            .put("paymoney", yuan(order.fen)).put("payfee", "0.00")
                            .put("city_name", order.city).put("unit_name", order.unit)
                            .put("bankcardno", order.paid ? "钱包余额" : "").put("addtime", order.time);
                }
                return reply;
            }
        });
    }

    private static String[] city(String cityId) {
        for (String[] c : CITIES) {
            if (c[2].equals(cityId)) {
                return c;
            }
        }
        return null;
    }

    // ---- traffic fines ----

    private static void registerTraffic() {
        // 行驶证照片: PUT stores it, GET serves it back
        StandInServer.registerPath(LICENSE_PATH, new StandInServer.PathHandler() {
            @Override
            public byte[] handle(String method, String path, String query, byte[] body, Store store) {
                String name = path.substring(LICENSE_PATH.length());
                if (name.length() == 0 || name.contains("/")) {
                    return null;
                }
                Records records = records(store);
                synchronized (records) {
                    if ("PUT".equals(method)) {
                        records.licenses.put(name, body);
                        return new byte[0];
                    }
                    return records.licenses.get(name);
                }
            }
        });

        // 我的车辆与违章
        StandInServer.registerForUser("ApiCarInfo", "infoAll", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                Reply reply = Reply.success("获取成功").put("upurl", uploadUrl());
                synchronized (records) {
                    for (Car car : records.carsOf(user)) {
                        putCar(records, reply.body.add("msgchild"), car);
                    }
                }
                return reply;
            }
        });

        // 添加车辆: zone, vehicleno, vehiclecolor (G/R/B), rackno, enginno
        StandInServer.registerForUser("ApiCarInfo", "addCar", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                String refused = checkCar(call);
                if (refused != null) {
                    return Reply.failure(refused);
                }
                String vehicleno = call.param("zone") + call.param("vehicleno").toUpperCase(Locale.US);
                Records records = records(store);
                synchronized (records) {
                    for (Car car : records.carsOf(user)) {
                        if (car.vehicleno.equals(vehicleno)) {
                            return Reply.failure("该车辆已添加");
                        }
                    }
                    Car car = new Car();
                    car.cid = String.valueOf(records.next++);
                    car.mobile = user.mobile;
                    car.vehicleno = vehicleno;
                    fillCar(car, call);
                    records.cars.add(car);
                    Reply reply = Reply.success("添加成功").put("upurl", uploadUrl());
                    putCar(records, reply.body.add("messagechild"), car);
                    return reply;
                }
            }
        });

        // 修改车辆: zone, vehicleno, vehiclecolor, rackno, enginno, cid, picpath (uploaded 行驶证)
        StandInServer.registerForUser("ApiCarInfo", "saveCar", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                String refused = checkCar(call);
                if (refused != null) {
                    return Reply.failure(refused);
                }
                Records records = records(store);
                synchronized (records) {
                    Car car = records.car(user, call.param("cid"));
                    if (car == null) {
                        return Reply.failure("车辆不存在");
                    }
                    String picpath = call.param("picpath");
                    String base = uploadUrl();
                    if (!picpath.startsWith(base)
                            || !records.licenses.containsKey(picpath.substring(base.length()))) {
                        return Reply.failure("请先上传行驶证");
                    }
                    String vehicleno = call.param("zone") + call.param("vehicleno").toUpperCase(Locale.US);
                    for (Car other : records.carsOf(user)) {
                        if (other != car && other.vehicleno.equals(vehicleno)) {
                            return Reply.failure("该车辆已添加");
                        }
                    }
                    car.vehicleno = vehicleno;
                    fillCar(car, call);
                    car.image = picpath;
                    Reply reply = Reply.success("保存成功").put("upurl", base);
                    putCar(records, reply.body.add("messagechild"), car);
                    return reply;
                }
            }
        });

        // 删除车辆: cid
        StandInServer.registerForUser("ApiCarInfo", "delCar", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                synchronized (records) {
                    Car car = records.car(user, call.param("cid"));
                    if (car == null) {
                        return Reply.failure("车辆不存在");
                    }
                    records.cars.remove(car);
                }
                return Reply.success("删除成功");
            }
        });

        // 缴罚前确认车辆: cid; the 行驶证 must be on file
        StandInServer.registerForUser("ApiCarInfo", "orderAll", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                synchronized (records) {
                    Car car = records.car(user, call.param("cid"));
                    if (car == null) {
                        return Reply.failure("车辆不存在");
                    }
                    if (car.image.length() == 0) {
                        return Reply.failure("请先上传行驶证");
                    }
                }
                return Reply.success("可以缴罚");
            }
        });

        // 缴罚下单: documentid0 .. documentidN, unhandled violations in 广东 of the user's cars
        StandInServer.registerForUser("ApiCarInfo", "payOrderCreat", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                TrafficOrder order = new TrafficOrder();
                synchronized (records) {
                    List<String> plates = new ArrayList<String>();
                    for (Car car : records.carsOf(user)) {
                        plates.add(car.vehicleno);
                    }
                    for (int i = 0; call.body.get("documentid" + i) != null; i++) {
                        Violation found = null;
                        for (Violation v : records.violations) {
                            if (v.documentid.equals(call.param("documentid" + i)) && plates.contains(v.vehicleno)) {
                                found = v;
                            }
                        }
                        if (found == null || !"0".equals(found.state) || !found.city.contains("广东")
                                || order.violations.contains(found)) {
                            return Reply.failure("违章记录不能缴罚：" + call.param("documentid" + i));
                        }
                        order.violations.add(found);
                    }
                    if (order.violations.isEmpty()) {
                        return Reply.failure("请选择要缴罚的违章");
                    }
                    long total = 0;
                    for (Violation v : order.violations) {
                        total += totalFen(v);
                    }
                    order.payid = records.nextNo("TF");
                    order.mobile = user.mobile;
                    order.totalFen = total + feeFen(total);
                    records.trafficOrders.add(order);
                }
                Reply reply = Reply.success("下单成功");
                reply.body.add("messagechild").put("payid", order.payid)
                        .put("money", yuan(order.totalFen));
                return reply;
            }
        });

        // 信用卡支付: payid, bankid (卡号), personcardid, sendphone, sendpersonname, cvv, year, month;
        // the bank sends a code to sendphone
        StandInServer.registerForUser("ApiCarInfo", "TransferWithCreditCard",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = records(store);
                        TrafficOrder order = trafficOrder(records, user, call.param("payid"));
                        if (order == null) {
                            return Reply.failure("订单不存在");
                        }
                        if (order.paid) {
                            return Reply.failure("订单已支付");
                        }
                        String refused = checkCreditCard(call.param("bankid"), call.param("sendpersonname"),
                                call.param("month"), call.param("year"), call.param("cvv"),
                                call.param("sendphone"));
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        Pending p = new Pending();
                        p.id = order.payid;
                        p.mobile = user.mobile;
                        p.phone = call.param("sendphone");
                        p.token = "";
                        p.order = order;
                        synchronized (records) {
                            records.pending.put(p.id, p);
                        }
                        store.sendSmsCode(p.phone);
                        return Reply.success("验证码已发送至银行预留手机");
                    }
                });

        // 信用卡支付的短信验证: payid, verifycode
        StandInServer.registerForUser("ApiCarInfo", "PayWithVerifyCode", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                Pending p = records.pending(user, call.param("payid"));
                if (p == null || !(p.order instanceof TrafficOrder)) {
                    return Reply.failure("请先获取验证码");
                }
                if (!store.useSmsCode(p.phone, call.param("verifycode"))) {
                    return Reply.failure("验证码错误");
                }
                TrafficOrder order = (TrafficOrder) p.order;
                synchronized (records) {
                    records.pending.remove(p.id);
                    order.paid = true;
                    order.paytime = System.currentTimeMillis() / 1000;
                    for (Violation v : order.violations) {
                        v.state = "1";
                        order.status.put(v.documentid, "1");
                    }
                }
                return Reply.success("支付成功");
            }
        });

        // 银联支付下单: payid, fucardno ...; UnionPay is outside, so the order stays unpaid
        StandInServer.registerForUser("ApiCarInfo", "transferMoneyRq", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                TrafficOrder order = trafficOrder(records(store), user, call.param("payid"));
                if (order == null) {
                    return Reply.failure("订单不存在");
                }
                if (!isCardNo(call.param("fucardno"))) {
                    return Reply.failure("卡号格式不正确");
                }
                return Reply.success("订单已提交").put("bkntno", order.payid);
            }
        });

        // 银联支付结果回写: payid, bkntno, result; the server keeps its own state
        StandInServer.registerForUser("ApiCarInfo", "insertSuppayMoney", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                TrafficOrder order = trafficOrder(records(store), user, call.param("payid"));
                if (order == null) {
                    return Reply.failure("订单不存在");
                }
                return Reply.success(order.paid ? "订单已支付" : "订单未支付");
            }
        });

        // 取消缴罚: documentid; until 16:00 of the day paid (of the next day when paid after 16:00)
        StandInServer.registerForUser("ApiCarInfo", "cancelOrder", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                String documentid = call.param("documentid");
                synchronized (records) {
                    for (int i = records.trafficOrders.size() - 1; i >= 0; i--) {
                        TrafficOrder order = records.trafficOrders.get(i);
                        if (order.mobile.equals(user.mobile) && order.paid
                                && "1".equals(order.status.get(documentid))) {
                            if (System.currentTimeMillis() > cancelDeadline(order.paytime)) {
                                return Reply.failure("该订单已超过最晚取消时间，不允许取消！");
                            }
                            order.status.put(documentid, "6");
                            for (Violation v : order.violations) {
                                if (v.documentid.equals(documentid)) {
                                    v.state = "0";
                                }
                            }
                            return Reply.success("取消缴罚成功，款项将退回付款卡");
                        }
                    }
                }
                return Reply.failure("订单不能取消");
            }
        });

        // 缴罚记录: one row per violation of each paid order
        StandInServer.registerForUser("ApiCarInfo", "orderList", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = records(store);
                Reply reply = Reply.success("获取成功");
                synchronized (records) {
                    for (TrafficOrder order : records.trafficOrders) {
                        if (!order.mobile.equals(user.mobile) || !order.paid) {
                            continue;
                        }
                        for (Violation v : order.violations) {
                            reply.body.add("msgchild").put("lid", order.payid)
                                    .put("paytime", String.valueOf(order.paytime))
                                    .put("fine", String.valueOf(v.fineFen))
                                    .put("total", String.valueOf(totalFen(v)))
                                    .put("latefee", String.valueOf(lateFen(v)))
                                    .put("integral", v.point).put("documentid", v.documentid)
                                    .put("status", order.status.get(v.documentid))
                                    .put("fb_vehicleno", v.vehicleno).put("time", time(v.at));
                        }
                    }
                }
                return reply;
            }
        });
    }

    private static String uploadUrl() {
        return System.getProperty(StandInServer.SERVER_PROPERTY, "http://127.0.0.1/")
                .replaceAll("/$", "") + LICENSE_PATH;
    }

    private static String checkCar(Call call) {
        if (call.param("zone").length() != 1 || !call.param("vehicleno").matches("[A-Za-z][A-Za-z0-9]{4,5}")) {
            return "请输入正确的车牌号码";
        }
        if (call.param("rackno").trim().length() < 6) {
            return "请输入正确的车架号码";
        }
        if (call.param("enginno").trim().length() < 6) {
            return "请输入正确的发动机号";
        }
        return null;
    }

    private static void fillCar(Car car, Call call) {
        car.vehiclecolor = call.param("vehiclecolor");
        car.rackno = call.param("rackno").trim();
        car.enginno = call.param("enginno").trim();
    }

    /** A car and its violations as the app reads them (amercerecords: one violation a "|" part). */
    private static void putCar(Records records, Node node, Car car) {
        StringBuilder amerce = new StringBuilder();
        int n = 1;
        for (Violation v : records.violationsOf(car.vehicleno)) {
            if (amerce.length() > 0) {
                amerce.append('|');
            }
            // 0 序号 1 决定书编号 2 车牌 3 违章行为 4 地点 5 城市 6 罚款(分) 7 滞纳金(分) 8-9 - 10 时间
            // 11-12 - 13 扣分 14 合计(分) 15 状态
            amerce.append(n++).append('#').append(v.documentid).append('#').append(v.vehicleno)
                    .append('#').append(v.action).append('#').append(v.location).append('#')
                    .append(v.city).append('#').append(v.fineFen).append('#').append(lateFen(v))
                    .append("#0#0#").append(time(v.at)).append("#0#0#").append(v.point).append('#')
                    .append(totalFen(v)).append('#').append(v.state);
        }
        node.put("cid", car.cid).put("account", car.mobile).put("vehicleno", car.vehicleno)
                .put("vehiclecolor", car.vehiclecolor).put("rackno", car.rackno).put("enginno", car.enginno)
                .put("inintegral", "12").put("pointbalance", "0").put("ismember", "0")
                .put("amercerecords", amerce.toString()).put("postfee", yuan(TRAFFIC_SERVICE_FEN))
                .put("authentication", car.image.length() == 0 ? "1" : "0").put("image", car.image);
    }

    /** 滞纳金: 3% of the fine a day from the 16th day, at most the fine itself. */
    static long lateFen(Violation v) {
        long days = (System.currentTimeMillis() - v.at.getTime()) / (24L * 3600 * 1000) - 15;
        if (days <= 0) {
            return 0;
        }
        return Math.min(v.fineFen, v.fineFen * 3 * days / 100);
    }

    /** 合计: fine, late fee and the service fee. */
    static long totalFen(Violation v) {
        return v.fineFen + lateFen(v) + TRAFFIC_SERVICE_FEN;
    }

    /** 手续费: 0.49% of the amount, rounded up to the fen. */
    static long feeFen(long fen) {
        return (fen * 49 + 9999) / 10000;
    }

    private static TrafficOrder trafficOrder(Records records, Store.User user, String payid) {
        synchronized (records) {
            for (TrafficOrder order : records.trafficOrders) {
                if (order.payid.equals(payid) && order.mobile.equals(user.mobile)) {
                    return order;
                }
            }
        }
        return null;
    }

    /** 16:00 of the day paid, or of the next day when paid after 16:00 (ms). */
    private static long cancelDeadline(long paytimeSeconds) {
        java.util.Calendar c = java.util.Calendar.getInstance(Locale.CHINA);
        c.setTimeInMillis(paytimeSeconds * 1000);
        boolean late = c.get(java.util.Calendar.HOUR_OF_DAY) >= 16;
        c.set(java.util.Calendar.HOUR_OF_DAY, 16);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        if (late) {
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    // ---- payments ----

    /** Remembers a card payment and has the bank send its code to the card's phone. */
    private static Pending pend(Store store, Records records, Store.User user, String phone,
            Object order, String prefix) {
        Pending p = new Pending();
        p.id = records.nextNo(prefix);
        p.mobile = user.mobile;
        p.phone = phone;
        p.token = Long.toHexString(Double.doubleToLongBits(Math.random()));
        p.order = order;
        synchronized (records) {
            records.pending.put(p.id, p);
        }
        store.sendSmsCode(phone);
        return p;
    }

    /** The details a credit card payment needs, or the refusal. */
    private static String checkCreditCard(String no, String man, String month, String year,
            String cvv, String phone) {
        if (!isCardNo(no)) {
            return "卡号格式不正确";
        }
        if (man.trim().length() == 0) {
            return "请输入持卡人姓名";
        }
        int m = number(month, 0);
        if (m < 1 || m > 12 || !year.matches("\\d{2}|\\d{4}")) {
            return "信用卡有效期不正确";
        }
        if (!cvv.matches("\\d{3}")) {
            return "信用卡安全码不正确";
        }
        if (!MainHandlers.isMobile(phone)) {
            return "银行预留手机号不正确";
        }
        return null;
    }

    /** Pays fen from the wallet with the pay password; null when paid, else the refusal. */
    private static String payFromWallet(Store.User user, long fen, String code, String security) {
        synchronized (user) {
            if (user.payPassword == null) {
                return "您还没有设置支付密码，请先设置";
            }
            if (!user.payPassword.equals(MainHandlers.decrypt(code, security))) {
                return "支付密码错误";
            }
            if (user.balanceFen < fen) {
                return "钱包余额不足";
            }
            user.balanceFen -= fen;
            return null;
        }
    }

    // ---- values ----

    private static boolean isCardNo(String no) {
        return no != null && no.matches("\\d{15,19}");
    }

    /** The row of a denomination table whose face value equals money, or null. */
    private static String[] value(String[][] values, String money) {
        long fen = fen(money);
        for (String[] v : values) {
            if (fen > 0 && fen(v[1]) == fen) {
                return v;
            }
        }
        return null;
    }

    /** Yuan text ("49.9", "50.00") to fen; a malformed amount is -1. */
    static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static String yuan(long fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** The user's records in all, newest first. */
    private static <T extends Owned> List<T> newestFirst(Records records, List<T> all, Store.User user) {
        List<T> mine = new ArrayList<T>();
        synchronized (records) {
            for (T record : all) {
                if (record.mobile.equals(user.mobile)) {
                    mine.add(0, record);
                }
            }
        }
        return mine;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String now() {
        return time(new Date());
    }

    private static String time(Date at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(at);
    }

    private static String queryParam(String query, String name) {
        if (query == null) {
            return "";
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return "";
    }
}
