/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handlers of the shop (明盛点购) and card reader purchase calls: the shop's adverts, goods types,
 * goods, a good's detail and pictures, the express companies, the user's delivery addresses
 * (ApiStorageInfo: list, add, edit, delete, default), mall orders (place, list by state, delete,
 * refund request) and the products of ApiBuyOderInfo (the card reader and the licence key).
 * <p>
 * The catalogue is fixed (PRODUCTS). Addresses and orders are kept per user. An order is placed
 * unpaid (state 1 待付款) with a pay order id; the cashier desk, where the user pays, tells the
 * shop through {@link #paid} (state 2 待发货); the seller ships it through {@link #ship} (state 3
 * 已发货), after which the user may ask for a refund. Prices are the catalogue's: an order whose
 * amounts differ from them is refused.
 */
public class MsshopHandlers {

    /** Goods types: protypeid, protypename, protypesort. */
    private static final String[][] PRODUCT_TYPES = {
            {"1", "数码配件", "1"},
            {"2", "生活家居", "2"},
    };

    /**
     * Goods: proid, prono, protypeid, proname, protese, proprice (市场价), prosaleprice,
     * proisbaoyou (1 不包邮, 2 包邮), businessid, businessname, proguige1, proguige2, promemo,
     * issoldout, sales before the stand-in started. The card reader (prono skq) and the licence
     * key (sqm) are the products 1 and 3 of ApiBuyOderInfo as well.
     */
    private static final String[][] PRODUCTS = {
            {"1", "skq", "1", "通付宝刷卡器", "音频接口", "299.00", "199.00", "2", "1", "通付宝科技",
                    "白色", "音频款", "插入手机音频口即可刷卡收款，支持磁条卡。", "0", "1200"},
            {"3", "sqm", "1", "通付宝授权码", "一年有效", "100.00", "88.00", "2", "1", "通付宝科技",
                    "电子码", "", "开通刷卡收款功能的授权码。", "0", "860"},
            {"11", "ly11", "1", "蓝牙音箱", "重低音", "199.00", "129.00", "1", "2", "深圳声科电子",
                    "黑色", "便携款", "蓝牙无线音箱，续航10小时。", "0", "356"},
            {"12", "yd12", "1", "移动电源", "双口输出", "129.00", "79.00", "1", "2", "深圳声科电子",
                    "白色", "10000mAh", "双口输出移动电源，支持快充。", "0", "512"},
            {"21", "bw21", "2", "保温杯", "316不锈钢", "99.00", "59.00", "2", "3", "杭州居品家用",
                    "500ml", "", "真空保温杯，保温12小时。", "0", "231"},
            {"22", "mj22", "2", "竹纤维毛巾", "三条装", "49.00", "29.00", "2", "3", "杭州居品家用",
                    "三条装", "", "天然竹纤维，柔软吸水。", "1", "98"},
    };

    /** Pictures of each good (detail pictures, type 11). */
    private static final int PICTURES = 2;

    /** Express companies of every seller: comid, com, comname, fee. */
    private static final String[][] EXPRESS = {
            {"1", "shunfeng", "顺丰速运", "22.00"},
            {"2", "yuantong", "圆通速递", "10.00"},
            {"3", "ems", "EMS", "15.00"},
    };

    /** Products of ApiBuyOderInfo: produreid, produrelimitnum. Names and prices are the goods'. */
    private static final String[][] BUY_PRODUCTS = {
            {"1", "5"},
            {"3", "10"},
    };

    private static final String STATE_WAIT_PAY = "1";
    private static final String STATE_WAIT_SEND = "2";
    private static final String STATE_SENT = "3";

    /** A delivery address (收货地址). */
    static class Address {
        String stgeid;
        String linkman;
        String phone;
        String postcode;
        String address;
        boolean isDefault;
    }

    /** A mall order. */
    static class Order {
        String ordid;
        String ordno;
        String payorderid;
        String[] product;
        int num;
        BigDecimal goodsMoney;
        BigDecimal payMoney;
        String[] express;
        Address address;
        String invoiceTitle;
        String state = STATE_WAIT_PAY;
        /** "1" once a refund was asked for */
        String cancel = "0";
        String cancelMemo = "";
        String wlno = "";
    }

    /** The area's records: each user's addresses and orders. */
    public static class Records {
        final Map<String, List<Address>> addresses = new HashMap<String, List<Address>>();
        final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
        int nextAddress = 1;
        int nextOrder = 1;

        synchronized List<Address> addressesOf(Store.User user) {
            List<Address> list = addresses.get(user.authorid);
            if (list == null) {
                list = new ArrayList<Address>();
                addresses.put(user.authorid, list);
            }
            return list;
        }

        synchronized Address address(Store.User user, String stgeid) {
            for (Address address : addressesOf(user)) {
                if (address.stgeid.equals(stgeid)) {
                    return address;
                }
            }
            return null;
        }

        /** Makes address the only default of the user, or takes the default away from it. */
        synchronized void setDefault(Store.User user, Address address, boolean isDefault) {
            if (isDefault) {
                for (Address other : addressesOf(user)) {
                    other.isDefault = false;
                }
            }
            address.isDefault = isDefault;
        }

        synchronized List<Order> ordersOf(Store.User user) {
            List<Order> list = orders.get(user.authorid);
            if (list == null) {
                list = new ArrayList<Order>();
                orders.put(user.authorid, list);
            }
            return list;
        }

        synchronized Order order(Store.User user, String ordid) {
            for (Order order : ordersOf(user)) {
                if (order.ordid.equals(ordid)) {
                    return order;
                }
            }
            return null;
        }

        synchronized Order orderByPayId(Store.User user, String payorderid) {
            for (Order order : ordersOf(user)) {
                if (order.payorderid.equals(payorderid)) {
                    return order;
                }
            }
            return null;
        }

        /** Pieces of a good sold: those sold before, and those ordered here. */
        synchronized int sold(String[] product) {
            int sold = Integer.parseInt(product[14]);
            for (List<Order> list : orders.values()) {
                for (Order order : list) {
                    if (order.product == product) {
                        sold += order.num;
                    }
                }
            }
            return sold;
        }

        synchronized Order add(Store.User user, Order order) {
            int seq = nextOrder++;
            String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
            order.ordid = String.valueOf(seq);
            order.ordno = "MS" + day + String.format(Locale.US, "%04d", seq);
            order.payorderid = "PMD" + day + String.format(Locale.US, "%04d", seq);
            ordersOf(user).add(0, order);
            return order;
        }
    }

    // ---- for the cashier desk and the seller ----

    /**
     * The amount (yuan, "0.00") still to be paid for the shop's pay order payorderid (paytype
     * "pmd") of user, or null when user has no unpaid order of that id. For the cashier desk.
     */
    public static String unpaidAmount(Store store, Store.User user, String payorderid) {
        Order order = store.state(Records.class).orderByPayId(user, payorderid);
        return order == null || !STATE_WAIT_PAY.equals(order.state) ? null : money(order.payMoney);
    }

    /**
     * The cashier desk took the money for payorderid: the order waits for shipping. False when
     * user has no unpaid order of that id.
     */
    public static boolean paid(Store store, Store.User user, String payorderid) {
        Records records = store.state(Records.class);
        synchronized (records) {
            Order order = records.orderByPayId(user, payorderid);
            if (order == null || !STATE_WAIT_PAY.equals(order.state)) {
                return false;
            }
            order.state = STATE_WAIT_SEND;
            return true;
        }
    }

    /** Card readers (the good skq) that users paid for: {paid orders, pieces}. For the agent page. */
    static int[] cardReadersPaid(Store store, List<Store.User> users) {
        Records records = store.state(Records.class);
        int[] paid = new int[2];
        synchronized (records) {
            for (Store.User user : users) {
                for (Order order : records.ordersOf(user)) {
                    if ("skq".equals(order.product[1]) && !STATE_WAIT_PAY.equals(order.state)) {
                        paid[0]++;
                        paid[1] += order.num;
                    }
                }
            }
        }
        return paid;
    }

    /** The card reader as ApiBuyOderInfo sells it: produreid, name, sale price, most per order. */
    static String[] cardReader() {
        String[] p = product(BUY_PRODUCTS[0][0]);
        return new String[] {p[0], p[3], p[6], BUY_PRODUCTS[0][1]};
    }

    /**
     * The seller ships the paid order ordid of the user with that mobile (the seller's side,
     * which the app has no screen for). False when there is no such order waiting for shipping.
     */
    public static boolean ship(Store store, String mobile, String ordid, String wlno) {
        Store.User user = store.findUser(mobile);
        Records records = store.state(Records.class);
        synchronized (records) {
            Order order = user == null ? null : records.order(user, ordid);
            if (order == null || !STATE_WAIT_SEND.equals(order.state)) {
                return false;
            }
            order.state = STATE_SENT;
            order.wlno = wlno;
            return true;
        }
    }

    static void register() {
        // 广告: adtype (商城首页 2); each advert a msgchild
        StandInServer.register("ApiAdInfo", "readAdList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("查询成功");
                if ("2".equals(call.param("adtype"))) {
                    String[][] ads = {{"1", "新品上架"}, {"2", "刷卡器包邮"}};
                    for (String[] ad : ads) {
                        reply.body.add("msgchild").put("adid", ad[0]).put("adtitle", ad[1])
                                .put("adpicurl", picture("ad" + ad[0])).put("adlinkurl", "");
                    }
                    reply.put("adallcount", String.valueOf(ads.length));
                } else {
                    reply.put("adallcount", "0");
                }
                return reply;
            }
        });

        // 商品大类
        StandInServer.register("ApiAppMall", "readProdureType", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("查询成功");
                for (String[] type : PRODUCT_TYPES) {
                    reply.body.add("msgchild").put("protypeid", type[0]).put("protypename", type[1])
                            .put("protypesort", type[2]);
                }
                return reply;
            }
        });

        // 商品列表: protypeid (empty: every type), querywhere (a word of the name or feature)
        StandInServer.register("ApiAppMall", "readProdureList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String type = call.param("protypeid");
                String word = call.param("querywhere").trim();
                Records records = store.state(Records.class);
                Reply reply = Reply.success("查询成功");
                for (String[] p : PRODUCTS) {
                    if ((type.length() > 0 && !type.equals(p[2]))
                            || (word.length() > 0 && !p[3].contains(word) && !p[4].contains(word))) {
                        continue;
                    }
                    reply.body.add("msgchild").put("proid", p[0]).put("prono", p[1])
                            .put("proname", p[3]).put("protese", p[4]).put("proprice", p[5])
                            .put("prosaleprice", p[6]).put("proisbaoyou", p[7])
                            .put("prosalenum", String.valueOf(records.sold(p)))
                            .put("propicurl", picture(p[0] + "_1")).put("issoldout", p[13]);
                }
                return reply;
            }
        });

        // 商品明细: proid
        StandInServer.register("ApiAppMall", "readProdureInfo", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String[] p = product(call.param("proid"));
                if (p == null) {
                    return Reply.failure("商品不存在");
                }
                Reply reply = Reply.success("查询成功");
                Node child = reply.body.add("msgchild").put("proid", p[0]).put("proname", p[3])
                        .put("protese", p[4]).put("proprice", p[5]).put("prosaleprice", p[6])
                        .put("proisbaoyou", p[7]).put("businessid", p[8]).put("businessname", p[9])
                        .put("proguige1", p[10]).put("proguige2", p[11]).put("promemo", p[12])
                        .put("issoldout", p[13]).put("isremove", "0")
                        .put("prosalenum", String.valueOf(store.state(Records.class).sold(p)))
                        .put("mprotypename", typeName(p[2]));
                if (baoyou(p)) {
                    child.put("kdfee", "0.00");
                }
                return reply;
            }
        });

        // 商品图片: proid, pictypeid (11 详情图)
        StandInServer.register("ApiAppMall", "readProdurePicture", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String[] p = product(call.param("proid"));
                if (p == null) {
                    return Reply.failure("商品不存在");
                }
                Reply reply = Reply.success("查询成功");
                if ("11".equals(call.param("pictypeid"))) {
                    for (int i = 1; i <= PICTURES; i++) {
                        reply.body.add("msgchild").put("picid", p[0] + "0" + i)
                                .put("picurl", picture(p[0] + "_" + i));
                    }
                }
                return reply;
            }
        });

        // 快递公司: businessid (the seller of the good whose delivery is chosen; empty: every
        // company, as 快递查询 asks)
        StandInServer.registerForUser("ApiKuaiDiinfo", "readKuaiDicmpList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String businessid = call.param("businessid");
                        if (businessid.length() > 0 && !seller(businessid)) {
                            return Reply.failure("商家不存在");
                        }
                        Reply reply = Reply.success("查询成功");
                        for (String[] e : EXPRESS) {
                            reply.body.add("msgchild").put("comid", e[0]).put("com", e[1])
                                    .put("comname", e[2]).put("apitype", "1")
                                    .put("comlogo", picture("kd" + e[0])).put("kdfee", e[3]);
                        }
                        return reply;
                    }
                });

        // 收货地址列表 (all of them; msgallcount and msgdiscount both the count)
        StandInServer.registerForUser("ApiStorageInfo", "readStorageList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            List<Address> list = records.addressesOf(user);
                            Reply reply = Reply.success("查询成功");
                            for (Address address : list) {
                                putAddress(reply.body.add("msgchild"), address);
                            }
                            return reply.put("msgallcount", String.valueOf(list.size()))
                                    .put("msgdiscount", String.valueOf(list.size()));
                        }
                    }
                });

        // 默认收货地址: none when the user has not set one
        StandInServer.registerForUser("ApiStorageInfo", "readStorageDefault",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Reply reply = Reply.success("查询成功");
                            for (Address address : records.addressesOf(user)) {
                                if (address.isDefault) {
                                    putAddress(reply.body.add("msgchild"), address);
                                }
                            }
                            return reply;
                        }
                    }
                });

        // 添加收货地址: stgelinkman, stgelinkphone, stgepostcode, stgeaddress, stgeisdefault
        StandInServer.registerForUser("ApiStorageInfo", "addAuthorStorage",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String refused = checkAddress(call);
                        if (refused != null) {
                            return Reply.failure(refused);
                        }
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Address address = new Address();
                            address.stgeid = String.valueOf(records.nextAddress++);
                            fillAddress(address, call);
                            records.addressesOf(user).add(address);
                            records.setDefault(user, address, "1".equals(call.param("stgeisdefault")));
                            return Reply.success("添加成功").put("stgeid", address.stgeid);
                        }
                    }
                });

        // 修改收货地址: stgeid and the fields of addAuthorStorage
        StandInServer.registerForUser("ApiStorageInfo", "editAuthorStorage",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Address address = records.address(user, call.param("stgeid"));
                            if (address == null) {
                                return Reply.failure("收货地址不存在");
                            }
                            String refused = checkAddress(call);
                            if (refused != null) {
                                return Reply.failure(refused);
                            }
                            fillAddress(address, call);
                            records.setDefault(user, address, "1".equals(call.param("stgeisdefault")));
                            return Reply.success("修改成功").put("stgeid", address.stgeid);
                        }
                    }
                });

        // 删除收货地址: stgeid
        StandInServer.registerForUser("ApiStorageInfo", "deleteAuthorStorage",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Address address = records.address(user, call.param("stgeid"));
                            if (address == null) {
                                return Reply.failure("收货地址不存在");
                            }
                            records.addressesOf(user).remove(address);
                            return Reply.success("删除成功");
                        }
                    }
                });

        // 设置默认收货地址: stgeid, isdefault (1 设为默认, 0 取消)
        StandInServer.registerForUser("ApiStorageInfo", "setDefaultAuthorStorage",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Address address = records.address(user, call.param("stgeid"));
                            if (address == null) {
                                return Reply.failure("收货地址不存在");
                            }
                            records.setDefault(user, address, "1".equals(call.param("isdefault")));
                            return Reply.success("设置成功");
                        }
                    }
                });

        // 下单: proid, pronum, prosaleprice, promoney (goods only), prostgeid, kdcompanyid, kdfee,
        // ifinvoice, invoicetitle; the reply names the pay order (payorderid) for the cashier desk
        StandInServer.registerForUser("ApiAppMall", "addMallOrder",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return addOrder(call, store, user);
                    }
                });

        // 订单列表: orderstate (1 待付款, 2 待发货, 3 已发货; empty or 0: all), proid (optional:
        // the orders of one good, e.g. the card reader's purchase records)
        StandInServer.registerForUser("ApiAppMall", "readMallOrderList",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String state = call.param("orderstate").trim();
                        String proid = call.param("proid");
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Reply reply = Reply.success("查询成功");
                            for (Order order : records.ordersOf(user)) {
                                if ((state.length() > 0 && !"0".equals(state) && !state.equals(order.state))
                                        || (proid.length() > 0 && !proid.equals(order.product[0]))) {
                                    continue;
                                }
                                putOrder(reply.body.add("msgchild"), order);
                            }
                            return reply;
                        }
                    }
                });

        // 删除订单（待付款的订单即取消）: ordid
        StandInServer.registerForUser("ApiAppMall", "delMallOrder",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Order order = records.order(user, call.param("ordid"));
                            if (order == null) {
                                return Reply.failure("订单不存在");
                            }
                            records.ordersOf(user).remove(order);
                            return Reply.success(STATE_WAIT_PAY.equals(order.state) ? "订单已取消" : "订单已删除");
                        }
                    }
                });

        // 申请退款（已发货的订单）: ordid, ordcancelmemo
        StandInServer.registerForUser("ApiAppMall", "MallOrderCancel",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            Order order = records.order(user, call.param("ordid"));
                            if (order == null) {
                                return Reply.failure("订单不存在");
                            }
                            if (!STATE_SENT.equals(order.state)) {
                                return Reply.failure("该订单不能退款");
                            }
                            if ("1".equals(order.cancel)) {
                                return Reply.failure("该订单已申请退款");
                            }
                            order.cancel = "1";
                            order.cancelMemo = call.param("ordcancelmemo");
                            return Reply.success("退款申请已提交");
                        }
                    }
                });

        // 购买的产品（刷卡器 1、授权码 3）: produreid, produrename, produreprice, produrezheprice,
        // produrememo, produrelimitnum
        StandInServer.register("ApiBuyOderInfo", "readOrderProinfo", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("查询成功");
                for (String[] b : BUY_PRODUCTS) {
                    String[] p = product(b[0]);
                    reply.body.add("msgchild").put("produreid", p[0]).put("produrename", p[3])
                            .put("produreprice", p[5]).put("produrezheprice", p[6])
                            .put("produrememo", p[12]).put("produrelimitnum", b[1]);
                }
                return reply;
            }
        });
    }

    private static Reply addOrder(Call call, Store store, Store.User user) {
        String[] p = product(call.param("proid"));
        if (p == null) {
            return Reply.failure("商品不存在");
        }
        if ("1".equals(p[13])) {
            return Reply.failure("商品已售罄");
        }
        int num;
        try {
            num = Integer.parseInt(call.param("pronum").trim());
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num <= 0) {
            return Reply.failure("请选择购买数量");
        }
        BigDecimal price = new BigDecimal(p[6]);
        BigDecimal goods = price.multiply(BigDecimal.valueOf(num));
        if (!sameMoney(call.param("prosaleprice"), price) || !sameMoney(call.param("promoney"), goods)) {
            return Reply.failure("订单金额有误，请刷新后重试");
        }
        String[] express = null;
        BigDecimal fee = BigDecimal.ZERO;
        if (!baoyou(p)) {
            for (String[] e : EXPRESS) {
                if (e[0].equals(call.param("kdcompanyid"))) {
                    express = e;
                    fee = new BigDecimal(e[3]);
                }
            }
            if (express == null) {
                return Reply.failure("请填写配送方式");
            }
        }
        boolean invoice = "1".equals(call.param("ifinvoice"));
        if (invoice && call.param("invoicetitle").trim().length() == 0) {
            return Reply.failure("请填写发票抬头");
        }
        Records records = store.state(Records.class);
        synchronized (records) {
            Address address = records.address(user, call.param("prostgeid"));
            if (address == null) {
                return Reply.failure("请填写收货地址");
            }
            Order order = new Order();
            order.product = p;
            order.num = num;
            order.goodsMoney = goods;
            order.payMoney = goods.add(fee);
            order.express = express;
            order.address = address;
            order.invoiceTitle = invoice ? call.param("invoicetitle").trim() : "";
            records.add(user, order);
            return Reply.success("下单成功").put("ordid", order.ordid).put("ordno", order.ordno)
                    .put("payorderid", order.payorderid).put("paymoney", money(order.payMoney));
        }
    }

    private static void putAddress(Node node, Address address) {
        node.put("stgeid", address.stgeid).put("stgename", address.linkman)
                .put("name", address.linkman).put("phone", address.phone)
                .put("stgetel", address.phone).put("youbian", address.postcode)
                .put("address", address.address).put("stgealladdress", address.address)
                .put("isDefaultAddress", address.isDefault ? "1" : "0")
                .put("isDefaultAddressStr", address.isDefault ? "1" : "0");
    }

    private static void putOrder(Node node, Order order) {
        String[] p = order.product;
        String stateName = STATE_WAIT_PAY.equals(order.state) ? "待付款"
                : STATE_WAIT_SEND.equals(order.state) ? "待发货" : "已发货";
        if ("1".equals(order.cancel)) {
            stateName = "退款审核中";
        }
        node.put("ordid", order.ordid).put("ordno", order.ordno).put("payorderid", order.payorderid)
                .put("ordproname", p[3]).put("ordcmpyname", p[9]).put("ordproguige1", p[10])
                .put("ordproguige2", p[11]).put("ordproprice", p[6])
                .put("ordpronum", String.valueOf(order.num)).put("ordpromoney", money(order.goodsMoney))
                .put("orderpaymoney", money(order.payMoney)).put("orderstateid", order.state)
                .put("orderstatename", stateName).put("propicurl", picture(p[0] + "_1"))
                .put("linkman", order.address.linkman).put("linkphone", order.address.phone)
                .put("shaddress", order.address.address).put("postcode", order.address.postcode)
                .put("issoldout", p[13]).put("orderiscancel", order.cancel)
                .put("kdcompany", order.express == null ? "" : order.express[2])
                .put("com", order.express == null ? "" : order.express[1])
                .put("wlno", order.wlno);
    }

    /** Refusal of a malformed address, or null. */
    private static String checkAddress(Call call) {
        if (call.param("stgelinkman").trim().length() == 0) {
            return "请填写收货人姓名";
        }
        if (!MainHandlers.isMobile(call.param("stgelinkphone"))) {
            return "请填写正确的手机号码";
        }
        if (!call.param("stgepostcode").matches("\\d{6}")) {
            return "请填写正确的邮政编码";
        }
        if (call.param("stgeaddress").trim().length() == 0) {
            return "请填写详细收货地址";
        }
        return null;
    }

    private static void fillAddress(Address address, Call call) {
        address.linkman = call.param("stgelinkman").trim();
        address.phone = call.param("stgelinkphone");
        address.postcode = call.param("stgepostcode");
        address.address = call.param("stgeaddress").trim();
    }

    private static String[] product(String proid) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(proid)) {
                return p;
            }
        }
        return null;
    }

    private static String typeName(String protypeid) {
        for (String[] type : PRODUCT_TYPES) {
            if (type[0].equals(protypeid)) {
                return type[1];
            }
        }
        return "";
    }

    private static boolean seller(String businessid) {
        for (String[] p : PRODUCTS) {
            if (p[8].equals(businessid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean baoyou(String[] product) {
        return "2".equals(product[7]);
    }

    private static boolean sameMoney(String text, BigDecimal amount) {
        try {
            return new BigDecimal(text.trim()).compareTo(amount) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Where a picture of the shop would be; the stand-in serves no pictures, so none loads. */
    private static String picture(String name) {
        String base = System.getProperty(StandInServer.SERVER_PROPERTY, "http://127.0.0.1/");
        return base + "msshop/pic/" + name + ".jpg";
    }
}
