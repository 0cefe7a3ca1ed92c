/*
 * Stand-in for the app's backend, which can't be had: see StandInServer.
 */
package com.inter.trade.stub.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What the stand-in remembers between calls: registered users, sessions, the SMS codes it "sent"
 * (readable with getSmsCode, as the user would read the SMS), notices and the app release it
 * offers. Every method is synchronized; handlers run one at a time anyway.
 */
public class Store {

    /** A registered user. */
    public static class User {
        public final String mobile;
        public final String authorid;
        /** 登录密码 */
        public String password;
        /** 手势密码 (the pattern text the app sends), null while not set */
        public String gesture;
        /** 支付密码, null while not set */
        public String payPassword;
        public String realname = "";
        public String idcard = "";
        public String email = "";
        /** 营业执照号 */
        public String license = "";
        public String logo = "";
        /** "1" once real-name checked */
        public String isrealcheck = "0";
        public String agentid = "0";
        public String agenttypeid = "0";
        public String relateAgent = "0";
        /** trial uses left (fd_test_num); counted by the handlers that use one */
        public int trialNum = 0;
        /** 账户余额, in fen (1/100 yuan); payments by balance move it */
        public long balanceFen = 0;

        User(String mobile, String authorid, String password) {
            this.mobile = mobile;
            this.authorid = authorid;
            this.password = password;
        }
    }

    /** A notice (公告). */
    public static class Notice {
        public final String id;
        public final String title;
        public final String content;
        public final String date;

        Notice(String id, String title, String content, String date) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.date = date;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    /** token -> mobile; one live session per user */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** token -> when its session last served a call */
    private final Map<String, Long> lastUse = new HashMap<String, Long>();
    /** tokens of the sessions that ended because they were idle too long */
    private final Set<String> expired = new HashSet<String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** mobile -> code type whose SMS check it passed (1 register, 2 forgotten password) */
    private final Map<String, String> verified = new HashMap<String, String>();
    private final List<Notice> notices = new ArrayList<Notice>();
    private int nextAuthorid = 10001;
    /** Each area's own records (orders, cards, keys ...), one object per area class. */
    private final Map<Class<?>, Object> areaStates = new HashMap<Class<?>, Object>();

    /** 客服电话 of the back office (serviceno of the login reply) */
    public String serviceNumber = "400-800-6688";

    /** 转账单笔限额 (ApiAuthorWallet/transferCheck) */
    public String transferMinMoney = "1.00";
    public String transferMaxMoney = "50000.00";

    /** The release the server offers; null: the app's own version is the newest. */
    public String latestVersion;
    public String latestVersionContent = "";
    /** where the release is downloaded: the stand-in's own address (set as it starts) */
    public String latestVersionUrl = "";
    public boolean latestVersionMustUpdate;

    // ---- SMS ----

    /** "Sends" a new 6-digit code to mobile and returns it. */
    public synchronized String sendSmsCode(String mobile) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stand-in server] SMS to " + mobile + ": 验证码 " + code);
        return code;
    }

    /** The last code sent to mobile and not yet used, or null: what the user reads in the SMS. */
    public synchronized String getSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when code is the code sent to mobile; a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    public synchronized void markVerified(String mobile, String codeType) {
        verified.put(mobile, codeType);
    }

    /** True (once) when mobile passed the SMS check of that code type. */
    public synchronized boolean useVerified(String mobile, String codeType) {
        if (codeType.equals(verified.get(mobile))) {
            verified.remove(mobile);
            return true;
        }
        return false;
    }

    // ---- users and sessions ----

    public synchronized User findUser(String mobile) {
        return users.get(mobile);
    }

    public synchronized User addUser(String mobile, String password) {
        User user = new User(mobile, String.valueOf(nextAuthorid++), password);
        users.put(mobile, user);
        return user;
    }

    /** Starts a new session for user, ending the one before, and returns its token. */
    public synchronized String newSession(User user) {
        sessions.values().remove(user.mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.mobile);
        lastUse.put(token, System.currentTimeMillis());
        return token;
    }

    /**
     * The user whose live session token is, or null. A session idle for longer than the setting
     * StandInServer.SESSION_IDLE_PROPERTY (minutes, 30 by default) ends here and counts as expired;
     * a call it serves starts its idle time anew.
     */
    public synchronized User userByToken(String token) {
        String mobile = sessions.get(token);
        if (mobile == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long idleMinutes = Long.parseLong(System.getProperty(StandInServer.SESSION_IDLE_PROPERTY, "30"));
        if (now - lastUse.get(token) > idleMinutes * 60000) {
            sessions.remove(token);
            expired.add(token);
            return null;
        }
        lastUse.put(token, now);
        return users.get(mobile);
    }

    /** True when token's session ended because it was idle too long (not replaced by a newer login). */
    public synchronized boolean isExpired(String token) {
        return expired.contains(token);
    }

    // ---- notices ----

    public synchronized Notice addNotice(String title, String content) {
        Notice notice = new Notice(String.valueOf(notices.size() + 1), title, content,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        notices.add(notice);
        return notice;
    }

    public synchronized List<Notice> getNotices() {
        return new ArrayList<Notice>(notices);
    }

    /** The records of one area: an instance of type, made with its no-argument constructor on first use. */
    public synchronized <T> T state(Class<T> type) {
        Object state = areaStates.get(type);
        if (state == null) {
            try {
                state = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            areaStates.put(type, state);
        }
        return type.cast(state);
    }
}
