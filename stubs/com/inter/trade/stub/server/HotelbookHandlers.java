/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handlers of the hotel booking calls (api ApiHotel): cities, price ranges and business districts,
 * the hotels of a city, a hotel's information, facilities, pictures and rooms, the bookability
 * check, placing an order, the user's orders and cancelling one.
 * <p>
 * The catalogue is computed here: each city of CITIES has two business districts and three hotels
 * built from the HOTELS templates, each hotel two or three room types with ROOMS_PER_TYPE rooms a
 * night. A room type marked "T" needs a credit card guarantee: the card is checked (number, expiry,
 * security code, holder) and kept as the order's guarantee, nothing is charged, so no balance moves.
 * Orders are stored per user; a booked room is taken for every night of the stay until the order is
 * cancelled, so later checks see fewer rooms.
 */
public class HotelbookHandlers {

    /** Rooms of one room type to be had each night. */
    static final int ROOMS_PER_TYPE = 5;

    /** Cities: id, Chinese name, pinyin (its first letter is the group letter), hot city. */
    private static final String[][] CITIES = {
            {"1", "北京", "beijing", "1"},
            {"2", "上海", "shanghai", "1"},
            {"32", "广州", "guangzhou", "1"},
            {"30", "深圳", "shenzhen", "1"},
            {"17", "杭州", "hangzhou", "0"},
            {"28", "成都", "chengdu", "0"},
            {"14", "长沙", "changsha", "0"},
            {"25", "厦门", "xiamen", "0"},
    };

    /** 价格区间: id, name, lowest price (inclusive), highest price (exclusive); 0 不限. */
    private static final String[][] PRICE_TYPES = {
            {"0", "不限", "0", "1000000"},
            {"1", "150元以下", "0", "150"},
            {"2", "150-300元", "150", "300"},
            {"3", "300-600元", "300", "600"},
            {"4", "600元以上", "600", "1000000"},
    };

    /** Business districts of each city: id suffix and name suffix. */
    private static final String[][] DISTRICTS = {
            {"1", "火车站商圈"},
            {"2", "市中心商圈"},
    };

    /**
     * Hotel templates: name suffix, district suffix, star rating, user rating, facility codes
     * (264 wifi, 82 淋浴, 100 停车场, 93 吹风机, 110 电梯, 79 洗发水), street, description.
     */
    private static final String[][] HOTELS = {
            {"站前快捷酒店", "1", "经济型", "4.2", "264,82", "站前路8号",
                    "酒店紧邻火车站，交通便利，客房干净整洁，适合商务及旅游出行。"},
            {"湖畔花园酒店", "2", "四星级", "4.6", "264,82,100,93,110", "湖滨路66号",
                    "酒店坐落于市中心湖畔，环境优雅，设施齐全，设有餐厅与会议室。"},
            {"国际大酒店", "2", "五星级", "4.8", "264,82,100,93,110,79", "中山大道188号",
                    "豪华五星级酒店，俯瞰城市景观，提供健身中心、泳池及行政酒廊。"},
    };

    /**
     * Room types of each hotel template: room id suffix, name, bed type, bed size, area (㎡),
     * persons, floor, price a night, guarantee ("T" needs a credit card).
     */
    private static final String[][][] ROOMS = {
            {
                    {"1", "标准间", "双床", "1.2米", "22", "2", "3-6", "138", "F"},
                    {"2", "大床房", "大床", "1.8米", "20", "2", "3-6", "168", "F"},
            },
            {
                    {"1", "高级大床房", "大床", "1.8米", "32", "2", "5-12", "398", "T"},
                    {"2", "豪华双床房", "双床", "1.35米", "35", "2", "5-12", "458", "F"},
                    {"3", "湖景套房", "大床", "2米", "60", "2", "15", "568", "T"},
            },
            {
                    {"1", "豪华大床房", "大床", "2米", "45", "2", "8-20", "688", "T"},
                    {"2", "行政套房", "大床", "2米", "80", "2", "25-30", "988", "T"},
            },
    };

    /** A hotel of the catalogue. */
    static class Hotel {
        String id;
        String cityId;
        String disId;
        String name;
        String address;
        String phone;
        String star;
        String rate;
        String desc;
        String[] facilities;
        final List<Room> rooms = new ArrayList<Room>();

        /** The lowest price a night of its rooms. */
        BigDecimal lowestPrice() {
            BigDecimal low = null;
            for (Room room : rooms) {
                if (low == null || room.price.compareTo(low) < 0) {
                    low = room.price;
                }
            }
            return low;
        }

        Room room(String roomId) {
            for (Room room : rooms) {
                if (room.id.equals(roomId)) {
                    return room;
                }
            }
            return null;
        }
    }

    /** A room type of a hotel. */
    static class Room {
        String id;
        String name;
        String bedType;
        String bedSize;
        String area;
        String persons;
        String floor;
        BigDecimal price;
        String guarantee;
    }

    /** A hotel order. */
    static class Order {
        String dealId;
        String mobile;
        Hotel hotel;
        Room room;
        int quantity;
        String startDate;
        String endDate;
        String arriveTime;
        String customNames;
        String contactPhone;
        String dealText;
        BigDecimal total;
        /** "T": guaranteed by the credit card below */
        String guarantee;
        String cardNumber;
        String createTime;
        /** latest cancelling time, yyyy-MM-ddTHH:mm:ss */
        String cancleStart;
        String cancleEnd;
        /** "0" open, "201" cancelled */
        String cancleCode = "0";
        String cancleMsg = "";
        String dealStatus;
    }

    /** The area's records: the catalogue it computes and the orders users placed. */
    public static class Records {
        final Map<String, Hotel> hotels = new LinkedHashMap<String, Hotel>();
        final List<Order> orders = new ArrayList<Order>();
        int nextDeal = 1;

        public Records() {
            for (String[] city : CITIES) {
                for (int h = 0; h < HOTELS.length; h++) {
                    String[] t = HOTELS[h];
                    Hotel hotel = new Hotel();
                    hotel.id = city[0] + "0" + (h + 1);
                    hotel.cityId = city[0];
                    hotel.disId = city[0] + "0" + t[1];
                    hotel.name = city[1] + t[0];
                    hotel.address = city[1] + "市" + t[5];
                    hotel.phone = String.format(Locale.US, "400-%03d-%04d", Integer.parseInt(city[0]),
                            8800 + h);
                    hotel.star = t[2];
                    hotel.rate = t[3];
                    hotel.desc = t[6];
                    hotel.facilities = t[4].split(",");
                    for (String[] r : ROOMS[h]) {
                        Room room = new Room();
                        room.id = hotel.id + "0" + r[0];
                        room.name = r[1];
                        room.bedType = r[2];
                        room.bedSize = r[3];
                        room.area = r[4];
                        room.persons = r[5];
                        room.floor = r[6];
                        room.price = new BigDecimal(r[7]);
                        room.guarantee = r[8];
                        hotel.rooms.add(room);
                    }
                    hotels.put(hotel.id, hotel);
                }
            }
        }

        synchronized List<Hotel> hotelsOf(String cityId) {
            List<Hotel> found = new ArrayList<Hotel>();
            for (Hotel hotel : hotels.values()) {
                if (hotel.cityId.equals(cityId)) {
                    found.add(hotel);
                }
            }
            return found;
        }

        synchronized Hotel hotel(String hotelId) {
            return hotels.get(hotelId);
        }

        /** Rooms of the type still free on every night from start to end (end exclusive). */
        synchronized int freeRooms(Room room, Date start, Date end) {
            int free = ROOMS_PER_TYPE;
            for (Date night = start; night.before(end); night = addDays(night, 1)) {
                int taken = 0;
                for (Order order : orders) {
                    if (order.room == room && "0".equals(order.cancleCode)
                            && !night.before(day(order.startDate)) && night.before(day(order.endDate))) {
                        taken += order.quantity;
                    }
                }
                free = Math.min(free, ROOMS_PER_TYPE - taken);
            }
            return free;
        }

        synchronized Order add(Order order) {
            order.dealId = "HB" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
                    + String.format(Locale.US, "%04d", nextDeal++);
            orders.add(order);
            return order;
        }

        /** The user's orders, newest first; guaranteedOnly keeps those guaranteed by a card. */
        synchronized List<Order> ordersOf(String mobile, boolean guaranteedOnly) {
            List<Order> found = new ArrayList<Order>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.mobile.equals(mobile) && (!guaranteedOnly || "T".equals(order.guarantee))) {
                    found.add(order);
                }
            }
            return found;
        }

        synchronized Order order(String mobile, String dealId) {
            for (Order order : orders) {
                if (order.mobile.equals(mobile) && order.dealId.equals(dealId)) {
                    return order;
                }
            }
            return null;
        }
    }

    static void register() {
        // 城市列表: isHot "1" 热门城市; code 拼音首字母; cityName 搜索 (中文或拼音)
        StandInServer.register("ApiHotel", "getCity", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String hot = call.param("isHot");
                String letter = call.param("code").trim().toLowerCase(Locale.US);
                String name = call.param("cityName").trim();
                Reply reply = Reply.success("查询成功");
                for (String[] city : CITIES) {
                    boolean match;
                    if ("1".equals(hot)) {
                        match = "1".equals(city[3]);
                    } else if (name.length() > 0) {
                        match = city[1].contains(name)
                                || city[2].startsWith(name.toLowerCase(Locale.US));
                    } else {
                        match = letter.length() > 0 && city[2].startsWith(letter);
                    }
                    if (match) {
                        reply.body.add("msgchild").put("cityId", city[0])
                                .put("cityCode", city[2].substring(0, 1).toUpperCase(Locale.US))
                                .put("cityNameCh", city[1]);
                    }
                }
                return reply;
            }
        });

        // 价格区间
        StandInServer.register("ApiHotel", "getPriceType", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Reply reply = Reply.success("查询成功");
                for (String[] type : PRICE_TYPES) {
                    reply.body.add("msgchild").put("priceTypeId", type[0]).put("name", type[1]);
                }
                return reply;
            }
        });

        // 热门商圈: cityId; "0" 不限
        StandInServer.register("ApiHotel", "getAreaDistrict", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String cityId = call.param("cityId");
                String[] city = city(cityId);
                if (city == null) {
                    return Reply.failure("请选择入住城市");
                }
                Reply reply = Reply.success("查询成功");
                reply.body.add("msgchild").put("disId", "0").put("name", "不限");
                for (String[] district : DISTRICTS) {
                    reply.body.add("msgchild").put("disId", cityId + "0" + district[0])
                            .put("name", city[1] + district[1]);
                }
                return reply;
            }
        });

        // 酒店列表: cityId, zoneId (商圈), priceType, startDate, endDate, pageNumber, pageSize
        StandInServer.register("ApiHotel", "searchHotel", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                if (city(call.param("cityId")) == null) {
                    return Reply.failure("请选择入住城市");
                }
                String dateError = checkStay(call.param("startDate"), call.param("endDate"));
                if (dateError != null) {
                    return Reply.failure(dateError);
                }
                String zone = call.param("zoneId");
                String[] price = priceType(call.param("priceType"));
                if (price == null) {
                    return Reply.failure("价格区间不正确");
                }
                int page = number(call.param("pageNumber"), 1);
                int size = number(call.param("pageSize"), 15);
                if (page < 1 || size < 1) {
                    return Reply.failure("分页参数不正确");
                }
                List<Hotel> found = new ArrayList<Hotel>();
                for (Hotel hotel : store.state(Records.class).hotelsOf(call.param("cityId"))) {
                    BigDecimal low = hotel.lowestPrice();
                    if ((zone.length() == 0 || "0".equals(zone) || zone.equals(hotel.disId))
                            && low.compareTo(new BigDecimal(price[2])) >= 0
                            && low.compareTo(new BigDecimal(price[3])) < 0) {
                        found.add(hotel);
                    }
                }
                Reply reply = Reply.success(found.isEmpty() ? "没有符合条件的酒店" : "查询成功")
                        .put("mTotalCount", String.valueOf(found.size()))
                        .put("mLoadedCount", String.valueOf(page));
                for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
                    Hotel hotel = found.get(i);
                    reply.body.add("msgchild").put("hotelId", hotel.id)
                            .put("hotelName", hotel.name)
                            .put("address", hotel.address)
                            .put("startRate", hotel.star)
                            .put("ctripRate", hotel.rate)
                            .put("hotelPrice", hotel.lowestPrice().toPlainString())
                            .put("hotelType", hotel.star);
                }
                return reply;
            }
        });

        // 酒店基本信息: hotelId
        StandInServer.register("ApiHotel", "getHotelBasicInfo", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Hotel hotel = store.state(Records.class).hotel(call.param("hotelId"));
                if (hotel == null) {
                    return Reply.failure("酒店不存在");
                }
                Reply reply = Reply.success("查询成功");
                reply.body.add("msgchild").put("hotelName", hotel.name)
                        .put("hotelAddress", hotel.address)
                        .put("hotelType", hotel.star)
                        .put("hotelPhone", hotel.phone)
                        .put("hotelDesc", hotel.desc);
                return reply;
            }
        });

        // 酒店设施: hotelId; facility codes the screens know
        StandInServer.register("ApiHotel", "getHotelService", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Hotel hotel = store.state(Records.class).hotel(call.param("hotelId"));
                if (hotel == null) {
                    return Reply.failure("酒店不存在");
                }
                Reply reply = Reply.success("查询成功");
                for (String code : hotel.facilities) {
                    reply.body.add("msgchild").put("facility", code)
                            .put("facilityName", facilityName(code));
                }
                return reply;
            }
        });

        // 酒店图片: hotelId; the stand-in has no pictures to serve, so each entry names its
        // subject and the screens show their own picture
        StandInServer.register("ApiHotel", "getHotelGallery", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Hotel hotel = store.state(Records.class).hotel(call.param("hotelId"));
                if (hotel == null) {
                    return Reply.failure("酒店不存在");
                }
                Reply reply = Reply.success("查询成功");
                reply.body.add("msgchild").put("picTypeId", "1").put("picRank", "1")
                        .put("picTitle", hotel.name + "外观");
                for (int i = 0; i < hotel.rooms.size(); i++) {
                    reply.body.add("msgchild").put("picTypeId", "2")
                            .put("picRank", String.valueOf(i + 2))
                            .put("picTitle", hotel.rooms.get(i).name);
                }
                return reply;
            }
        });

        // 房型列表: hotelId, startDate, endDate (+ the search fields)
        StandInServer.register("ApiHotel", "getHotelRoomList", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Hotel hotel = store.state(Records.class).hotel(call.param("hotelId"));
                if (hotel == null) {
                    return Reply.failure("酒店不存在");
                }
                String dateError = checkStay(call.param("startDate"), call.param("endDate"));
                if (dateError != null) {
                    return Reply.failure(dateError);
                }
                Reply reply = Reply.success("查询成功")
                        .put("mTotalCount", String.valueOf(hotel.rooms.size()))
                        .put("mLoadedCount", String.valueOf(hotel.rooms.size()));
                for (Room room : hotel.rooms) {
                    reply.body.add("msgchild").put("roomId", room.id)
                            .put("roomName", room.name)
                            .put("bedType", room.bedType)
                            .put("bedSize", room.bedSize)
                            .put("roomArea", room.area)
                            .put("roomPerson", room.persons)
                            .put("roomFloor", room.floor)
                            .put("roomPrice", room.price.toPlainString())
                            .put("isGuarantee", room.guarantee);
                }
                return reply;
            }
        });

        // 是否可预订: hotelId, roomId, quantity, startDate, endDate, arriveDate
        StandInServer.register("ApiHotel", "getHotelIsBook", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                Records records = store.state(Records.class);
                Hotel hotel = records.hotel(call.param("hotelId"));
                Room room = hotel == null ? null : hotel.room(call.param("roomId"));
                if (room == null) {
                    return Reply.failure("房型不存在");
                }
                String error = checkBooking(records, room, call.param("quantity"),
                        call.param("startDate"), call.param("endDate"), call.param("arriveDate"));
                if (error != null) {
                    return Reply.failure(error);
                }
                int quantity = Integer.parseInt(call.param("quantity"));
                String start = call.param("startDate");
                String end = call.param("endDate");
                Reply reply = Reply.success("可以预订");
                reply.body.add("msgchild").put("roomId", room.id)
                        .put("roomName", room.name)
                        .put("availStatus", "T")
                        .put("availQuantity", String.valueOf(
                                records.freeRooms(room, day(start), day(end))))
                        .put("breakIncluded", "F")
                        .put("total", total(room, quantity, start, end).toPlainString())
                        .put("guaranteeCode", "T".equals(room.guarantee) ? "CC" : "NONE")
                        .put("guaranteeText", "T".equals(room.guarantee)
                                ? "此房型需信用卡担保，未入住将扣除首晚房费" : "无需担保，到店付款")
                        .put("cancleStart", cancelDeadline(start))
                        .put("cancleEnd", end + "T12:00:00");
                return reply;
            }
        });

        // 下单: the booking fields, and for a guaranteed room the credit card
        StandInServer.registerForUser("ApiHotel", "createDeal", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = store.state(Records.class);
                Hotel hotel = records.hotel(call.param("hotelId"));
                Room room = hotel == null ? null : hotel.room(call.param("roomId"));
                if (room == null) {
                    return Reply.failure("房型不存在");
                }
                String start = call.param("startDate");
                String end = call.param("endDate");
                String error = checkBooking(records, room, call.param("roomQuantity"), start, end,
                        call.param("arriveDate"));
                if (error != null) {
                    return Reply.failure(error);
                }
                String names = call.param("customNames").trim();
                if (names.length() == 0) {
                    return Reply.failure("请输入入住人姓名");
                }
                if (!MainHandlers.isMobile(call.param("phoneNumber"))) {
                    return Reply.failure("联系电话格式不正确");
                }
                int quantity = Integer.parseInt(call.param("roomQuantity"));
                BigDecimal total = total(room, quantity, start, end);
                if (!amount(call.param("total")).equals(total)) {
                    return Reply.failure("房价已变动，请重新预订");
                }
                boolean guaranteed = "T".equals(room.guarantee);
                if (guaranteed) {
                    String cardError = checkCard(call);
                    if (cardError != null) {
                        return Reply.failure(cardError);
                    }
                }
                Order order = new Order();
                order.mobile = user.mobile;
                order.hotel = hotel;
                order.room = room;
                order.quantity = quantity;
                order.startDate = start;
                order.endDate = end;
                order.arriveTime = call.param("arriveDate");
                order.customNames = names;
                order.contactPhone = call.param("phoneNumber");
                order.dealText = call.param("dealText");
                order.total = total;
                order.guarantee = guaranteed ? "T" : "F";
                order.cardNumber = guaranteed ? call.param("cardNumber") : "";
                order.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        .format(new Date());
                order.cancleStart = cancelDeadline(start);
                order.cancleEnd = end + "T12:00:00";
                order.dealStatus = guaranteed ? "已担保" : "已确认";
                records.add(order);
                Reply reply = Reply.success("预订成功");
                reply.body.add("msgchild").put("resDealId", order.dealId)
                        .put("createTime", order.createTime)
                        .put("dealStatus", order.dealStatus)
                        .put("roomId", room.id)
                        .put("startDate", start)
                        .put("endDate", end)
                        .put("totalFee", total.toPlainString())
                        .put("resDealType", guaranteed ? "担保预订" : "到店付款");
                return reply;
            }
        });

        // 我的酒店订单: start (offset), display, guarante "T" only the guaranteed ones
        StandInServer.registerForUser("ApiHotel", "getDealList", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                int start = number(call.param("start"), 0);
                int display = number(call.param("display"), 15);
                if (start < 0 || display < 1) {
                    return Reply.failure("分页参数不正确");
                }
                List<Order> orders = store.state(Records.class).ordersOf(user.mobile,
                        "T".equals(call.param("guarante")));
                int end = Math.min(orders.size(), start + display);
                Reply reply = Reply.success(orders.isEmpty() ? "暂无酒店订单" : "查询成功")
                        .put("mTotalCount", String.valueOf(orders.size()))
                        .put("mLoadedCount", String.valueOf(Math.max(start, end)));
                for (int i = start; i < end; i++) {
                    Order order = orders.get(i);
                    reply.body.add("msgchild").put("dealId", order.dealId)
                            .put("createTime", order.createTime)
                            .put("hotelName", order.hotel.name)
                            .put("hotelAddress", order.hotel.address)
                            .put("hotelPhone", order.hotel.phone)
                            .put("roomType", order.room.name)
                            .put("roomCount", String.valueOf(order.quantity))
                            .put("startDate", order.startDate)
                            .put("endDate", order.endDate)
                            .put("dealFee", order.total.toPlainString())
                            .put("dealCustoms", order.customNames)
                            .put("contactPhone", order.contactPhone)
                            .put("dealText", order.dealText)
                            .put("cancleStart", order.cancleStart)
                            .put("cancleEnd", order.cancleEnd)
                            .put("cancleCode", order.cancleCode)
                            .put("cancleMsg", order.cancleMsg);
                }
                return reply;
            }
        });

        // 取消订单: orderId (the dealId); only before the order's latest cancelling time
        StandInServer.registerForUser("ApiHotel", "cancleDeal", new StandInServer.UserHandler() {
            @Override
            public Reply handle(Call call, Store store, Store.User user) {
                Records records = store.state(Records.class);
                synchronized (records) {
                    Order order = records.order(user.mobile, call.param("orderId"));
                    if (order == null) {
                        return Reply.failure("订单不存在");
                    }
                    if (!"0".equals(order.cancleCode)) {
                        return Reply.failure("该订单已取消");
                    }
                    if (new Date().after(dateTime(order.cancleStart))) {
                        return Reply.failure("已过最晚取消时间，不能取消");
                    }
                    order.cancleCode = "201";
                    order.cancleMsg = "退订成功";
                    order.dealStatus = "已取消";
                }
                return Reply.success("退订成功");
            }
        });
    }

    // ---- checks and computations ----

    private static String[] city(String cityId) {
        for (String[] city : CITIES) {
            if (city[0].equals(cityId)) {
                return city;
            }
        }
        return null;
    }

    /** The price range of id; "" means 不限. Null for an unknown id. */
    private static String[] priceType(String id) {
        String key = id.length() == 0 ? "0" : id;
        for (String[] type : PRICE_TYPES) {
            if (type[0].equals(key)) {
                return type;
            }
        }
        return null;
    }

    private static String facilityName(String code) {
        if ("264".equals(code)) {
            return "免费WIFI";
        } else if ("82".equals(code)) {
            return "淋浴";
        } else if ("100".equals(code)) {
            return "停车场";
        } else if ("93".equals(code)) {
            return "吹风机";
        } else if ("110".equals(code)) {
            return "电梯";
        }
        return "洗发水";
    }

    /** Null when check-in is today or later and check-out after check-in; else the reason. */
    static String checkStay(String start, String end) {
        Date in = day(start);
        Date out = day(end);
        if (in == null || out == null) {
            return "请选择入住和离店日期";
        }
        if (in.before(day(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())))) {
            return "入住日期不能早于今天";
        }
        if (!out.after(in)) {
            return "离店日期须晚于入住日期";
        }
        return null;
    }

    /** Null when quantity rooms of the type can be had for the stay; else the reason. */
    private static String checkBooking(Records records, Room room, String quantityText,
            String start, String end, String arrive) {
        String stayError = checkStay(start, end);
        if (stayError != null) {
            return stayError;
        }
        int quantity = number(quantityText, 0);
        if (quantity < 1) {
            return "请选择预订间数";
        }
        if (!arrive.matches("\\d{2}:\\d{2}:\\d{2}")) {
            return "请选择最晚到店时间";
        }
        int free = records.freeRooms(room, day(start), day(end));
        if (free < quantity) {
            return free <= 0 ? "该房型已订完" : "该房型仅剩" + free + "间";
        }
        return null;
    }

    /** Null when the guarantee card is a usable credit card; else the reason. */
    private static String checkCard(Call call) {
        String number = call.param("cardNumber").replace(" ", "");
        if (number.length() == 0) {
            return "此房型需信用卡担保，请提供信用卡";
        }
        if (!number.matches("\\d{15,16}")) {
            return "信用卡卡号不正确";
        }
        String expire = call.param("expireDate");
        if (!expire.matches("(0[1-9]|1[0-2])\\d{2}")) {
            return "信用卡有效期不正确";
        }
        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(2000 + Integer.parseInt(expire.substring(2)),
                Integer.parseInt(expire.substring(0, 2)), 1);
        if (!new Date().before(last.getTime())) {
            return "信用卡已过期";
        }
        if (!call.param("seriesCode").matches("\\d{3}")) {
            return "信用卡安全码不正确";
        }
        if (call.param("holderName").trim().length() == 0
                || call.param("holderIdcard").trim().length() == 0) {
            return "请填写持卡人姓名和身份证号";
        }
        return null;
    }

    /** Price a night × rooms × nights. */
    private static BigDecimal total(Room room, int quantity, String start, String end) {
        long nights = (day(end).getTime() - day(start).getTime()) / (24L * 3600 * 1000);
        return room.price.multiply(BigDecimal.valueOf(quantity * nights)).setScale(2);
    }

    /** The latest cancelling time of a stay: 18:00 on the day of check-in. */
    private static String cancelDeadline(String start) {
        return start + "T18:00:00";
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, java.math.RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    private static int number(String text, int absent) {
        if (text.trim().length() == 0) {
            return absent;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** yyyy-MM-dd as that day's start, or null. */
    static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            return text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}") ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date dateTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
