/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Handlers of the air ticket calls (api ApiAirticket): cities, flights and fare classes, the
 * user's passengers and contacts, booking with payment from the balance, and the order history.
 * <p>
 * Flights are computed, not stored: for a route and a day the same few flights always come back,
 * their airlines, numbers, times and discounts derived from the two city codes and the date, their
 * flying time and full fare from the distance between the cities. A booking is checked against
 * the same computation, so its amount is the server's own.
 */
public class AirticketHandlers {

    /** What the air ticket calls remember: each user's passengers, contacts and orders. */
    public static class Records {
        /** mobile -> the user's passengers (type 1) and contacts (type 2), in the order added */
        final Map<String, List<Person>> people = new HashMap<String, List<Person>>();
        /** mobile -> the user's orders, one per leg, oldest first */
        final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
        int nextPersonId = 1;
        int nextOrderNo = 1;

        synchronized List<Person> people(String mobile) {
            List<Person> list = people.get(mobile);
            if (list == null) {
                list = new ArrayList<Person>();
                people.put(mobile, list);
            }
            return list;
        }

        synchronized List<Order> orders(String mobile) {
            List<Order> list = orders.get(mobile);
            if (list == null) {
                list = new ArrayList<Order>();
                orders.put(mobile, list);
            }
            return list;
        }
    }

    /** 常用乘机人 (type 1) or 联系人 (type 2). */
    public static class Person {
        public String id;
        public String type;
        public String name;
        public String passportTypeId = "";
        public String passportNo = "";
        public String birthDay = "";
        public String telephone = "";
    }

    /** One leg of a booking, as the order history lists it. */
    public static class Order {
        public String orderId;
        public String departCity;
        public String arriveCity;
        public String takeOffTime;
        public String flight;
        public String craftType;
        /** whole yuan, for all passengers of the leg */
        public long totalPrice;
        /** 0 待支付, 1 处理中 (paid, ticket being issued) */
        public String orderProcess;
        public String createOrderTime;
        public List<String> passengers = new ArrayList<String>();
    }

    // ---- cities ----

    static class City {
        final String id, code, name, pinyin;
        final double lat, lon;
        /** airport code, airport name, ... */
        final String[] airports;

        City(String id, String code, String name, String pinyin, double lat, double lon,
                String... airports) {
            this.id = id;
            this.code = code;
            this.name = name;
            this.pinyin = pinyin;
            this.lat = lat;
            this.lon = lon;
            this.airports = airports;
        }
    }

    /** The first ten are the hot cities. */
    static final List<City> CITIES = new ArrayList<City>();

    static {
        CITIES.add(new City("1", "BJS", "北京", "beijing", 40.08, 116.58, "PEK", "首都国际机场"));
        CITIES.add(new City("2", "SHA", "上海", "shanghai", 31.20, 121.34, "SHA", "虹桥国际机场", "PVG", "浦东国际机场"));
        CITIES.add(new City("3", "CAN", "广州", "guangzhou", 23.39, 113.30, "CAN", "白云国际机场"));
        CITIES.add(new City("4", "SZX", "深圳", "shenzhen", 22.64, 113.81, "SZX", "宝安国际机场"));
        CITIES.add(new City("5", "CTU", "成都", "chengdu", 30.58, 103.95, "CTU", "双流国际机场"));
        CITIES.add(new City("6", "HGH", "杭州", "hangzhou", 30.23, 120.43, "HGH", "萧山国际机场"));
        CITIES.add(new City("7", "SIA", "西安", "xian", 34.45, 108.75, "XIY", "咸阳国际机场"));
        CITIES.add(new City("8", "CKG", "重庆", "chongqing", 29.72, 106.64, "CKG", "江北国际机场"));
        CITIES.add(new City("9", "KMG", "昆明", "kunming", 25.10, 102.93, "KMG", "长水国际机场"));
        CITIES.add(new City("10", "XMN", "厦门", "xiamen", 24.54, 118.13, "XMN", "高崎国际机场"));
        CITIES.add(new City("11", "NKG", "南京", "nanjing", 31.74, 118.86, "NKG", "禄口国际机场"));
        CITIES.add(new City("12", "WUH", "武汉", "wuhan", 30.78, 114.21, "WUH", "天河国际机场"));
        CITIES.add(new City("13", "CSX", "长沙", "changsha", 28.19, 113.22, "CSX", "黄花国际机场"));
        CITIES.add(new City("14", "TAO", "青岛", "qingdao", 36.27, 120.37, "TAO", "流亭国际机场"));
        CITIES.add(new City("15", "DLC", "大连", "dalian", 38.97, 121.54, "DLC", "周水子国际机场"));
        CITIES.add(new City("16", "SYX", "三亚", "sanya", 18.30, 109.41, "SYX", "凤凰国际机场"));
        CITIES.add(new City("17", "HAK", "海口", "haikou", 19.93, 110.46, "HAK", "美兰国际机场"));
        CITIES.add(new City("18", "HRB", "哈尔滨", "haerbin", 45.62, 126.25, "HRB", "太平国际机场"));
        CITIES.add(new City("19", "SHE", "沈阳", "shenyang", 41.64, 123.48, "SHE", "桃仙国际机场"));
        CITIES.add(new City("20", "TSN", "天津", "tianjin", 39.12, 117.35, "TSN", "滨海国际机场"));
        CITIES.add(new City("21", "URC", "乌鲁木齐", "wulumuqi", 43.91, 87.47, "URC", "地窝堡国际机场"));
        CITIES.add(new City("22", "LXA", "拉萨", "lasa", 29.30, 90.91, "LXA", "贡嘎国际机场"));
        CITIES.add(new City("23", "KWE", "贵阳", "guiyang", 26.54, 106.80, "KWE", "龙洞堡国际机场"));
        CITIES.add(new City("24", "NNG", "南宁", "nanning", 22.61, 108.17, "NNG", "吴圩国际机场"));
        CITIES.add(new City("25", "FOC", "福州", "fuzhou", 25.93, 119.66, "FOC", "长乐国际机场"));
        CITIES.add(new City("26", "CGO", "郑州", "zhengzhou", 34.52, 113.84, "CGO", "新郑国际机场"));
        CITIES.add(new City("27", "TNA", "济南", "jinan", 36.86, 117.22, "TNA", "遥墙国际机场"));
        CITIES.add(new City("28", "LHW", "兰州", "lanzhou", 36.52, 103.62, "LHW", "中川国际机场"));
        CITIES.add(new City("29", "TYN", "太原", "taiyuan", 37.75, 112.63, "TYN", "武宿国际机场"));
        CITIES.add(new City("30", "HFE", "合肥", "hefei", 31.99, 116.98, "HFE", "新桥国际机场"));
        CITIES.add(new City("31", "NGB", "宁波", "ningbo", 29.83, 121.46, "NGB", "栎社国际机场"));
        CITIES.add(new City("32", "KHN", "南昌", "nanchang", 28.86, 115.90, "KHN", "昌北国际机场"));
        CITIES.add(new City("33", "CGQ", "长春", "changchun", 43.99, 125.69, "CGQ", "龙嘉国际机场"));
        CITIES.add(new City("34", "SJW", "石家庄", "shijiazhuang", 38.28, 114.70, "SJW", "正定国际机场"));
        CITIES.add(new City("35", "XNN", "西宁", "xining", 36.53, 102.04, "XNN", "曹家堡国际机场"));
        CITIES.add(new City("36", "INC", "银川", "yinchuan", 38.32, 106.39, "INC", "河东国际机场"));
        CITIES.add(new City("37", "HET", "呼和浩特", "huhehaote", 40.85, 111.82, "HET", "白塔国际机场"));
        CITIES.add(new City("38", "LJG", "丽江", "lijiang", 26.68, 100.25, "LJG", "三义国际机场"));
        CITIES.add(new City("39", "JHG", "西双版纳", "xishuangbanna", 21.97, 100.76, "JHG", "嘎洒国际机场"));
        CITIES.add(new City("40", "ZUH", "珠海", "zhuhai", 22.01, 113.38, "ZUH", "金湾机场"));
        CITIES.add(new City("41", "WNZ", "温州", "wenzhou", 27.91, 120.85, "WNZ", "龙湾国际机场"));
        CITIES.add(new City("42", "YNT", "烟台", "yantai", 37.66, 120.99, "YNT", "蓬莱国际机场"));
    }

    static City cityByCode(String code) {
        for (City city : CITIES) {
            if (city.code.equalsIgnoreCase(code.trim())) {
                return city;
            }
        }
        return null;
    }

    // ---- flights ----

    static final String[][] AIRLINES = { { "CA", "中国国际航空" }, { "MU", "东方航空" },
            { "CZ", "南方航空" }, { "HU", "海南航空" }, { "3U", "四川航空" }, { "ZH", "深圳航空" },
            { "MF", "厦门航空" } };
    static final String[] CRAFTS = { "320", "321", "738", "333", "787", "330" };
    static final double[] DISCOUNTS = { 0.4, 0.5, 0.6, 0.7, 0.75, 0.8, 0.9, 1.0 };
    static final String[] DISCOUNT_CLASSES = { "R", "Q", "V", "T", "L", "M", "B", "Y" };
    static final int TAX = 50;

    /** A flight of a route on a day, with its fare classes. */
    static class Flight {
        String flight, airlineCode, airlineName, craft;
        String takeOffTime, arriveTime;
        String dPortCode, dPortName, aPortCode, aPortName, dCityCode;
        int fullFare, oilFee, quantity;
        double discount;
        String date;
        final List<Cabin> cabins = new ArrayList<Cabin>();

        int lowestPrice() {
            return cabins.get(0).price;
        }

        Cabin cabin(String id) {
            for (Cabin cabin : cabins) {
                if (cabin.id.equals(id)) {
                    return cabin;
                }
            }
            return null;
        }
    }

    static class Cabin {
        String id, letter, name, rerNote, endNote, refNote;
        int price, quantity;
    }

    /**
     * A stable, non-negative hash of the text: String.hashCode (fixed by the language), mixed so
     * that neighbouring days or routes get unrelated flights.
     */
    static int seed(String text) {
        int h = text.hashCode();
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h & 0x7fffffff;
    }

    static double distanceKm(City a, City b) {
        double r = 6371;
        double dLat = Math.toRadians(b.lat - a.lat);
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
                * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    static int round10(double value) {
        return (int) (Math.round(value / 10) * 10);
    }

    /** The flights of from -> to on date (yyyy-MM-dd), by takeoff time. */
    static List<Flight> flights(City from, City to, String date) {
        int seed = seed(from.code + "-" + to.code + "-" + date);
        double km = distanceKm(from, to);
        int minutes = (int) (Math.round((40 + km / 800 * 60) / 5) * 5);
        int fullFare = round10(Math.max(400, km * 0.9 + 150));
        int oilFee = km > 800 ? 20 : 10;
        int count = 4 + seed % 3;
        List<Flight> list = new ArrayList<Flight>();
        for (int i = 0; i < count; i++) {
            Flight f = new Flight();
            String[] airline = AIRLINES[(seed / 7 + i * 3) % AIRLINES.length];
            f.airlineCode = airline[0];
            f.airlineName = airline[1];
            f.flight = airline[0] + (1000 + (seed / 13 + i * 277) % 8999);
            f.craft = CRAFTS[(seed / 11 + i) % CRAFTS.length];
            int hour = 7 + i * 14 / count + ((seed >> (i + 2)) & 1);
            int minute = ((seed >> (2 * i)) & 3) * 15;
            Calendar takeOff = calendar(date);
            takeOff.set(Calendar.HOUR_OF_DAY, hour);
            takeOff.set(Calendar.MINUTE, minute);
            Calendar arrive = (Calendar) takeOff.clone();
            arrive.add(Calendar.MINUTE, minutes);
            f.takeOffTime = format(takeOff.getTime(), "yyyy-MM-dd HH:mm:ss");
            f.arriveTime = format(arrive.getTime(), "yyyy-MM-dd HH:mm:ss");
            int dAirport = from.airports.length > 2 ? (i % 2) * 2 : 0;
            int aAirport = to.airports.length > 2 ? ((i + 1) % 2) * 2 : 0;
            f.dPortCode = from.airports[dAirport];
            f.dPortName = from.airports[dAirport + 1];
            f.aPortCode = to.airports[aAirport];
            f.aPortName = to.airports[aAirport + 1];
            f.dCityCode = from.code;
            f.fullFare = fullFare;
            f.oilFee = oilFee;
            f.date = date;
            int d = (seed / 17 + i * 5) % DISCOUNTS.length;
            f.discount = DISCOUNTS[d];
            f.quantity = 1 + (seed >> i) % 9;
            if (d < DISCOUNTS.length - 1) {
                f.cabins.add(cabin(f, DISCOUNT_CLASSES[d], "经济舱", round10(fullFare * f.discount)));
            }
            f.cabins.add(cabin(f, "Y", "经济舱", fullFare));
            f.cabins.add(cabin(f, "C", "公务舱", round10(fullFare * 2)));
            f.cabins.add(cabin(f, "F", "头等舱", round10(fullFare * 3)));
            list.add(f);
        }
        Collections.sort(list, new java.util.Comparator<Flight>() {
            @Override
            public int compare(Flight a, Flight b) {
                return a.takeOffTime.compareTo(b.takeOffTime);
            }
        });
        return list;
    }

    static Cabin cabin(Flight f, String letter, String kind, int price) {
        Cabin c = new Cabin();
        c.letter = letter;
        c.id = f.flight + "-" + f.date + "-" + letter;
        c.name = kind + letter;
        c.price = price;
        c.quantity = 1 + seed(c.id) % 9;
        if ("F".equals(letter) || "C".equals(letter)) {
            c.rerNote = "起飞前免费更改";
            c.endNote = "可以签转";
            c.refNote = "起飞前2小时以外收取票面价5%的退票费，以内收取10%";
        } else if ("Y".equals(letter)) {
            c.rerNote = "起飞前2小时以外免费更改，以内收取票面价5%的更改费";
            c.endNote = "可以签转";
            c.refNote = "起飞前2小时以外收取票面价10%的退票费，以内收取20%";
        } else {
            c.rerNote = "收取票面价20%的更改费";
            c.endNote = "不得签转";
            c.refNote = "收取票面价30%的退票费";
        }
        return c;
    }

    static Flight findFlight(City from, City to, String date, String number) {
        for (Flight f : flights(from, to, date)) {
            if (f.flight.equals(number)) {
                return f;
            }
        }
        return null;
    }

    /** A flight's fields, as the flight list and the fare classes give them. */
    static void putFlight(Node node, Flight f) {
        node.put("takeOffTime", f.takeOffTime)
                .put("arriveTime", f.arriveTime)
                .put("flight", f.flight)
                .put("craftType", f.craft)
                .put("airLineCode", f.airlineCode)
                .put("airLineName", f.airlineName)
                .put("standardPrice", String.valueOf(f.fullFare))
                .put("oilFee", String.valueOf(f.oilFee))
                .put("tax", String.valueOf(TAX))
                .put("standardPriceForChild", String.valueOf(round10(f.fullFare / 2.0)))
                .put("oilFeeForChild", String.valueOf(f.oilFee / 2))
                .put("taxForChild", "0")
                .put("standardPriceForBaby", String.valueOf(round10(f.fullFare / 10.0)))
                .put("oilFeeForBaby", "0")
                .put("taxForBaby", "0")
                .put("dPortName", f.dPortName)
                .put("aPortName", f.aPortName)
                .put("dPortCode", f.dPortCode)
                .put("aPortCode", f.aPortCode)
                .put("dCityCode", f.dCityCode);
    }

    /** The refusal of a route (unknown city, or the same city twice), or null. */
    static String routeError(City from, City to) {
        if (from == null || to == null) {
            return "暂不支持该城市的航班";
        }
        if (from == to) {
            return "出发城市和到达城市不能相同";
        }
        return null;
    }

    // ---- handlers ----

    static void register() {
        // 城市: firstLetter (拼音首字母) or cityName (中文、拼音或三字码); neither: the hot cities
        StandInServer.register("ApiAirticket", "getCity", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                String letter = call.param("firstLetter").trim().toLowerCase(Locale.US);
                String name = call.param("cityName").trim();
                Reply reply = Reply.success("查询成功");
                for (int i = 0; i < CITIES.size(); i++) {
                    City city = CITIES.get(i);
                    boolean match;
                    if (name.length() > 0) {
                        match = city.name.contains(name)
                                || city.pinyin.startsWith(name.toLowerCase(Locale.US))
                                || city.code.equalsIgnoreCase(name);
                    } else if (letter.length() > 0) {
                        match = city.pinyin.startsWith(letter);
                    } else {
                        match = i < 10;
                    }
                    if (match) {
                        reply.body.add("msgchild").put("cityId", city.id)
                                .put("cityCode", city.code).put("cityNameCh", city.name);
                    }
                }
                return reply;
            }
        });

        // 航班: departCityCode, arriveCityCode, departDate (yyyy-MM-dd)
        StandInServer.register("ApiAirticket", "getAirline", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                City from = cityByCode(call.param("departCityCode"));
                City to = cityByCode(call.param("arriveCityCode"));
                String error = routeError(from, to);
                if (error != null) {
                    return Reply.failure(error);
                }
                String date = call.param("departDate").trim();
                error = dateError(date);
                if (error != null) {
                    return Reply.failure(error);
                }
                List<Flight> flights = flights(from, to, date);
                Reply reply = Reply.success("查询成功")
                        .put("msgallcount", String.valueOf(flights.size()))
                        .put("msgdiscount", String.valueOf(flights.size()));
                for (Flight f : flights) {
                    Node child = reply.body.add("msgchild");
                    putFlight(child, f);
                    child.put("price", String.valueOf(f.lowestPrice()))
                            .put("quantity", String.valueOf(f.quantity))
                            .put("rePolicy", f.cabins.get(0).refNote);
                }
                return reply;
            }
        });

        // 舱位: departCityCode, arriveCityCode, departTime (the flight's takeoff), flight
        StandInServer.register("ApiAirticket", "getAirlineDetail", new Handler() {
            @Override
            public Reply handle(Call call, Store store) {
                City from = cityByCode(call.param("departCityCode"));
                City to = cityByCode(call.param("arriveCityCode"));
                String error = routeError(from, to);
                if (error != null) {
                    return Reply.failure(error);
                }
                String departTime = call.param("departTime").trim();
                if (departTime.length() < 10 || call.param("flight").length() == 0) {
                    return Reply.failure("请先选择航班");
                }
                Flight f = findFlight(from, to, departTime.substring(0, 10), call.param("flight").trim());
                if (f == null || !f.takeOffTime.equals(departTime)) {
                    return Reply.failure("没有找到该航班，请重新查询");
                }
                Reply reply = Reply.success("查询成功")
                        .put("msgallcount", String.valueOf(f.cabins.size()))
                        .put("msgdiscount", String.valueOf(f.cabins.size()));
                for (Cabin c : f.cabins) {
                    Node child = reply.body.add("msgchild");
                    putFlight(child, f);
                    child.put("id", c.id)
                            .put("class", c.name)
                            .put("price", String.valueOf(c.price))
                            .put("quantity", String.valueOf(c.quantity))
                            .put("rePolicy", c.refNote)
                            .put("rerNote", c.rerNote)
                            .put("endNote", c.endNote)
                            .put("refNote", c.refNote);
                }
                return reply;
            }
        });

        // 常用乘机人 / 联系人: type 1 / 2
        StandInServer.registerForUser("ApiAirticket", "getPassenger",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String type = call.param("type");
                        Records records = store.state(Records.class);
                        Reply reply = Reply.success("查询成功");
                        synchronized (records) {
                            for (Person p : records.people(user.mobile)) {
                                if (p.type.equals(type)) {
                                    reply.body.add("msgchild")
                                            .put("passengerId", p.id)
                                            .put("name", p.name)
                                            .put("passportTypeId", p.passportTypeId)
                                            .put("passportNo", p.passportNo)
                                            .put("birthDay", p.birthDay)
                                            .put("telephone", p.telephone);
                                }
                            }
                        }
                        return reply;
                    }
                });

        // 新增乘机人 (type 1: name, passportTypeId, passportNo, birthDay) 或联系人 (type 2: name, telephone)
        StandInServer.registerForUser("ApiAirticket", "addPassenger",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        String type = call.param("type");
                        Person p = new Person();
                        p.type = type;
                        p.name = call.param("name").trim();
                        if (p.name.length() == 0) {
                            return Reply.failure("请输入姓名");
                        }
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            List<Person> people = records.people(user.mobile);
                            if ("1".equals(type)) {
                                p.passportTypeId = call.param("passportTypeId").trim();
                                p.passportNo = call.param("passportNo").trim();
                                p.birthDay = call.param("birthDay").trim();
                                if (p.passportNo.length() == 0) {
                                    return Reply.failure("请输入证件号码");
                                }
                                if ("1".equals(p.passportTypeId)
                                        && !p.passportNo.matches("\\d{17}[\\dXx]")) {
                                    return Reply.failure("身份证号码格式不正确");
                                }
                                for (Person old : people) {
                                    if ("1".equals(old.type) && old.passportNo.equals(p.passportNo)) {
                                        return Reply.failure("该乘机人已存在");
                                    }
                                }
                            } else if ("2".equals(type)) {
                                p.telephone = call.param("telephone").trim();
                                if (!MainHandlers.isMobile(p.telephone)) {
                                    return Reply.failure("手机号码格式不正确");
                                }
                                for (Person old : people) {
                                    if ("2".equals(old.type) && old.name.equals(p.name)
                                            && old.telephone.equals(p.telephone)) {
                                        return Reply.failure("该联系人已存在");
                                    }
                                }
                            } else {
                                return Reply.failure("类型错误");
                            }
                            p.id = String.valueOf(records.nextPersonId++);
                            people.add(p);
                        }
                        return Reply.success("添加成功").put("passengerId", p.id);
                    }
                });

        // 删除乘机人 / 联系人: id, type
        StandInServer.registerForUser("ApiAirticket", "deletePassenger",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        synchronized (records) {
                            List<Person> people = records.people(user.mobile);
                            for (Person p : people) {
                                if (p.id.equals(call.param("id")) && p.type.equals(call.param("type"))) {
                                    people.remove(p);
                                    return Reply.success("删除成功");
                                }
                            }
                        }
                        return Reply.failure("1".equals(call.param("type")) ? "该乘机人不存在"
                                : "该联系人不存在");
                    }
                });

        // 下单并以余额支付: ticketList, passengerList, contacterList (msgchild lists) and payinfo
        // (paytype, payMoney, pwdsecurity = cipher key, pwdcode = the pay password encrypted)
        StandInServer.registerForUser("ApiAirticket", "createOrder",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        return createOrder(call, store, user);
                    }
                });

        // 订单记录: msgstart, msgdisplay; newest first
        StandInServer.registerForUser("ApiAirticket", "getOrderHistory",
                new StandInServer.UserHandler() {
                    @Override
                    public Reply handle(Call call, Store store, Store.User user) {
                        Records records = store.state(Records.class);
                        List<Order> all;
                        synchronized (records) {
                            all = new ArrayList<Order>(records.orders(user.mobile));
                        }
                        Collections.reverse(all);
                        int start = parseInt(call.param("msgstart"), 0);
                        int display = parseInt(call.param("msgdisplay"), 15);
                        Reply reply = Reply.success("查询成功");
                        int end = Math.min(all.size(), start + Math.max(display, 0));
                        reply.put("msgallcount", String.valueOf(all.size()))
                                .put("msgdiscount", String.valueOf(Math.max(end - start, 0)));
                        for (int i = Math.max(start, 0); i < end; i++) {
                            Order o = all.get(i);
                            reply.body.add("msgchild")
                                    .put("orderId", o.orderId)
                                    .put("departCity", o.departCity)
                                    .put("arriveCity", o.arriveCity)
                                    .put("takeOffTime", o.takeOffTime)
                                    .put("flight", o.flight)
                                    .put("craftType", o.craftType)
                                    .put("totalPrice", String.valueOf(o.totalPrice))
                                    .put("status", o.orderProcess)
                                    .put("orderProcess", o.orderProcess)
                                    .put("createOrderTime", o.createOrderTime);
                        }
                        return reply;
                    }
                });
    }

    static Reply createOrder(Call call, Store store, Store.User user) {
        List<Node> tickets = children(call.body, "ticketList");
        List<Node> passengers = children(call.body, "passengerList");
        List<Node> contacts = children(call.body, "contacterList");
        List<Node> payinfos = call.body.all("payinfo");
        if (tickets.isEmpty() || tickets.size() > 2) {
            return Reply.failure("请选择航班");
        }
        if (passengers.isEmpty()) {
            return Reply.failure("请选择登机人");
        }
        for (Node p : passengers) {
            if (value(p, "name").length() == 0 || value(p, "passportNo").length() == 0) {
                return Reply.failure("登机人信息不完整");
            }
        }
        if (contacts.isEmpty()) {
            return Reply.failure("请选择联系人");
        }
        for (Node c : contacts) {
            if (value(c, "name").length() == 0 || !MainHandlers.isMobile(value(c, "telephone"))) {
                return Reply.failure("联系人手机号码不正确");
            }
        }
        if (payinfos.isEmpty()) {
            return Reply.failure("请选择支付方式");
        }
        Node payinfo = payinfos.get(0);

        // the legs, priced by the server's own flights
        List<Flight> flights = new ArrayList<Flight>();
        List<Cabin> cabins = new ArrayList<Cabin>();
        List<City[]> routes = new ArrayList<City[]>();
        long total = 0;
        for (Node t : tickets) {
            City from = cityByCode(value(t, "departCityCode"));
            City to = cityByCode(value(t, "arriveCityCode"));
            String error = routeError(from, to);
            if (error != null) {
                return Reply.failure(error);
            }
            String date = value(t, "departDate");
            error = dateError(date);
            if (error != null) {
                return Reply.failure(error);
            }
            Flight f = findFlight(from, to, date, value(t, "flight"));
            Cabin c = f == null ? null : f.cabin(value(t, "cabinId"));
            if (c == null || !f.takeOffTime.equals(value(t, "takeOffTime"))) {
                return Reply.failure("航班或舱位已变更，请重新查询");
            }
            if (c.quantity < passengers.size()) {
                return Reply.failure(f.flight + " " + c.name + " 余票不足");
            }
            flights.add(f);
            cabins.add(c);
            routes.add(new City[] { from, to });
            total += (long) (c.price + TAX + f.oilFee) * passengers.size();
        }
        if (!"balance".equals(value(payinfo, "paytype"))) {
            return Reply.failure("暂不支持该支付方式");
        }
        if (parseInt(value(payinfo, "payMoney"), -1) != total) {
            return Reply.failure("订单金额有误，请重新下单");
        }
        if (user.payPassword == null) {
            return Reply.failure("请先设置支付密码");
        }
        String password = decrypt(value(payinfo, "pwdcode"), value(payinfo, "pwdsecurity"));
        if (!user.payPassword.equals(password)) {
            return Reply.failure("支付密码错误");
        }

        Records records = store.state(Records.class);
        String orderId;
        synchronized (store) {
            if (user.balanceFen < total * 100) {
                return Reply.failure("账户余额不足");
            }
            user.balanceFen -= total * 100;
        }
        synchronized (records) {
            orderId = "AT" + format(new Date(), "yyyyMMdd")
                    + String.format(Locale.US, "%06d", records.nextOrderNo++);
            String now = format(new Date(), "yyyy-MM-dd HH:mm:ss");
            for (int i = 0; i < flights.size(); i++) {
                Flight f = flights.get(i);
                Order o = new Order();
                o.orderId = orderId;
                o.departCity = routes.get(i)[0].name;
                o.arriveCity = routes.get(i)[1].name;
                o.takeOffTime = f.takeOffTime;
                o.flight = f.flight;
                o.craftType = f.craft;
                o.totalPrice = (long) (cabins.get(i).price + TAX + f.oilFee) * passengers.size();
                o.orderProcess = "1";
                o.createOrderTime = now;
                for (Node p : passengers) {
                    o.passengers.add(value(p, "name"));
                }
                records.orders(user.mobile).add(o);
            }
        }
        return Reply.success("支付成功")
                .put("orderId", orderId)
                .put("totalPrice", String.valueOf(total))
                .put("balance", String.format(Locale.US, "%.2f", user.balanceFen / 100.0));
    }

    // ---- helpers ----

    /** The msgchild elements under the element name of parent. */
    static List<Node> children(Node parent, String name) {
        List<Node> found = new ArrayList<Node>();
        for (Node list : parent.all(name)) {
            found.addAll(list.all("msgchild"));
        }
        return found;
    }

    static String value(Node node, String name) {
        String value = node.get(name);
        return value == null ? "" : value.trim();
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Refusal of a travel date: unreadable, or before today. */
    static String dateError(String date) {
        Date day;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            f.setLenient(false);
            day = f.parse(date);
        } catch (ParseException e) {
            return "出发日期不正确";
        }
        if (day.before(calendar(format(new Date(), "yyyy-MM-dd")).getTime())) {
            return "出发日期不能早于今天";
        }
        return null;
    }

    static Calendar calendar(String day) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day));
            return c;
        } catch (ParseException e) {
            throw new IllegalArgumentException(day);
        }
    }

    static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The pay password the app encrypted (PassGuardEdit: AES/ECB/PKCS5Padding, key the MD5 of the
     * cipher key, lowercase hex), or null when it does not decrypt.
     */
    static String decrypt(String hex, String cipherKey) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            byte[] key = MessageDigest.getInstance("MD5").digest(cipherKey.getBytes(utf8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(data), utf8);
        } catch (Exception e) {
            return null;
        }
    }
}
