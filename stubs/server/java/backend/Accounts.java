// Replaces the app's backend for local runs and tests: accounts, SMS codes, profile, files, addresses, bank cards, messages.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

final class Accounts {
    private Accounts() { }

    static void register(Backend b) {
        b.on(r -> {
            User u = b.byPhone.get(r.str("phone"));
            check(u != null && !u.password.isEmpty() && u.password.equals(r.str("password")), "手机号或密码错误");
            return session(b, u);
        }, "/mobile/auth/pwd/login");
        b.on(r -> {
            String phone = r.str("phone");
            int type = r.num("type", 0);
            boolean known = b.byPhone.containsKey(phone);
            if (type == 1) {
                if (known) return new Reply(10001, "该手机号已注册，请直接登录", null);
                b.sendCode(phone, "new");
                return new Reply(r.form ? 0 : 200, "验证码已发送", null);
            }
            check(type == 2 || type == 3, "验证码类型错误");
            check(known, "该手机号未注册");
            b.sendCode(phone, type == 2 ? "login" : "pwd");
            return "";
        }, "/mobile/auth/code");
        b.on(r -> {
            String phone = r.str("phone");
            check(b.byPhone.containsKey(phone), "该手机号未注册");
            b.useCode(phone, "login", r.str("code"));
            return session(b, b.byPhone.get(phone));
        }, "/mobile/auth/code/login");
        b.on(r -> {
            String phone = r.str("phone");
            check(b.byPhone.containsKey(phone), "该手机号未注册");
            b.useCode(phone, "pwd", r.str("code"));
            String token = hex(16);
            b.smsTokens.put(token, "pwd#" + phone);
            return token;
        }, "/mobile/auth/verifyCode");
        b.on(r -> {
            String phone = r.str("phone");
            check(("pwd#" + phone).equals(b.smsTokens.remove(r.str("token"))), "校验已失效，请重新获取验证码");
            User u = b.byPhone.get(phone);
            u.password = password(r.str("password"));
            logoutAll(b, u);
            return "";
        }, "/mobile/auth/forgetPassword");
        b.on(r -> {
            User u = b.me(r);
            b.sendCode(u.phone, "pay");
            return "";
        }, "/mobile/auth/getRePayPwdCode");
        b.on(r -> {
            User u = b.me(r);
            b.useCode(u.phone, "pay", r.str("code"));
            String token = hex(16);
            b.smsTokens.put(token, "phone#" + u.id);
            return token;
        }, "/mobile/user/getSmsCheckToken");
        b.on(r -> {
            User u = b.me(r);
            String phone = r.str("phone");
            check(("phone#" + u.id).equals(b.smsTokens.get(r.str("smsToken"))), "原手机号校验已失效");
            check(!b.byPhone.containsKey(phone), "该手机号已注册");
            b.useCode(phone, "new", r.str("code"));
            b.smsTokens.remove(r.str("smsToken"));
            b.byPhone.remove(u.phone);
            u.phone = phone;
            b.byPhone.put(phone, u);
            logoutAll(b, u);
            return "";
        }, "/mobile/user/unbindPhone");
        b.on(r -> {
            String openid = openid(r.str("code"));
            User u = byOpenid(b, openid);
            if (u != null) return session(b, u);
            String token = hex(16);
            b.wxTokens.put(openid, token);
            return new Reply(1015, "该微信未绑定手机号，请先绑定", o("topsDataVO", o("accessToken", token, "openid", openid)));
        }, "/mobile/auth/TOPSLogin");
        b.on(r -> {
            User u = b.me(r);
            String openid = openid(r.str("code"));
            User other = byOpenid(b, openid);
            check(other == null || other == u, "该微信已绑定其他账号");
            u.openid = openid;
            return "";
        }, "/mobile/auth/loginBandTOPS");
        b.on(r -> {
            b.me(r).openid = null;
            return "";
        }, "/mobile/auth/unBandTOPS");
        b.on(r -> {
            String phone = r.str("phone");
            b.sendCode(phone, "bind");
            return "";
        }, "/mobile/auth/getBandVerification");
        b.on(r -> {
            String openid = wechat(b, r);
            String phone = r.str("phone");
            b.useCode(phone, "bind", r.str("code"));
            User u = b.byPhone.get(phone);
            if (u == null) {
                b.wxTokens.put(openid + "#phone", phone);
                return new Reply(1019, "该手机号未注册，请填写邀请码", null);
            }
            check(u.openid == null || u.openid.equals(openid), "该手机号已绑定其他微信");
            u.openid = openid;
            return session(b, u);
        }, "/mobile/auth/bandTOPS");
        b.on(r -> {
            String openid = wechat(b, r);
            String phone = r.str("phone");
            check(phone.equals(b.wxTokens.get(openid + "#phone")), "请先验证手机号");
            check(!r.str("inviteCode").isEmpty(), "请输入邀请码");
            User u = create(b, phone, "微信用户" + phone.substring(7), r.str("inviteCode"));
            u.openid = openid;
            return session(b, u);
        }, "/mobile/auth/singInTOPS");
        b.on(r -> {
            String phone = r.str("phone");
            check(!b.byPhone.containsKey(phone), "该手机号已注册");
            b.useCode(phone, "new", r.str("code"));
            User u = create(b, phone, r.str("nickName").isEmpty() ? "用户" + phone.substring(7) : r.str("nickName"), r.str("inviteCode"));
            return session(b, u);
        }, "/mobile/auth/register");
        b.on(r -> {
            User u = b.me(r);
            u.cancelRemark = r.str("remark"); // kept for review; the account stays until then
            return "";
        }, "/mobile/auth/cancellation");
        b.on(r -> {
            User u = b.me(r);
            edit(u, r);
            if (!r.str("email").isEmpty()) u.email = r.str("email");
            return "";
        }, "/mobile/auth/perfect/info", "/mobile/user/edit/user/info");
        b.on(r -> {
            JsonObject a = b.seed.getAsJsonObject("agreements").getAsJsonObject(r.str("type"));
            check(a != null, "协议不存在");
            return a;
        }, "/mobile/auth/getUserAgreement");
        b.on(r -> {
            if (r.token != null) b.sessions.remove(r.token);
            return "";
        }, "/logout", "/mobile/logout");

        b.on(r -> userData(b.me(r)), "/mobile/user/getUserData");
        b.on(r -> o("vip", b.me(r).vip), "/mobile/user/getUserInfo", "/mobile/user/info");
        b.on(r -> "http://oss.example:9000/" + store(b, b.me(r), r, "upload/"), "/mobile/user/uploadFile");
        b.on(r -> store(b, b.me(r), r, "upload/private/"), "/privateUpload/uploadFile");
        b.on(r -> {
            User u = b.me(r);
            check(u.realNameStatus != 2, "已实名认证");
            check(!r.str("realName").isEmpty() && !r.str("idCard").isEmpty(), "请填写姓名和身份证号");
            check(b.files.containsKey(r.str("idCarFrontImg")) && b.files.containsKey(r.str("idCarVersoImg")), "请上传身份证正反面照片");
            u.realName = r.str("realName");
            u.idCard = r.str("idCard").toUpperCase();
            u.idFront = r.str("idCarFrontImg");
            u.idBack = r.str("idCarVersoImg");
            u.realNameStatus = 1;
            u.realNameReason = "";
            return "";
        }, "/mobile/user/real/auth");
        b.on(r -> {
            User u = b.me(r);
            b.useCode(u.phone, "pwd", r.str("code"));
            u.password = password(r.str("password"));
            return "";
        }, "/mobile/user/edit/login/pwd");
        b.on(r -> {
            User u = b.me(r);
            check(r.str("password").matches("\\d{6}"), "支付密码为6位数字");
            b.useCode(u.phone, "pay", r.str("code"));
            u.payPwd = r.str("password");
            return "";
        }, "/mobile/user/updatePayPwd");

        b.on(r -> b.me(r).addresses, "/mobile/user/getAddressList");
        b.on(r -> {
            User u = b.me(r);
            JsonObject a = o("id", b.nextId(), "createId", u.id, "createDate", now(), "updateDate", now(), "deleted", 0);
            address(u, a, r);
            u.addresses.add(a);
            return "";
        }, "/mobile/user/saveAddress");
        b.on(r -> {
            User u = b.me(r);
            JsonObject a = find(u.addresses, "id", r.num("id", -1));
            check(a != null, "地址不存在");
            a.addProperty("updateDate", now());
            address(u, a, r);
            return "";
        }, "/mobile/user/updateAddress");
        b.on(r -> {
            User u = b.me(r);
            JsonObject a = find(u.addresses, "id", r.num("addressId", -1));
            check(a != null, "地址不存在");
            u.addresses.remove(a);
            if (i(a, "isDefault") == 1 && !u.addresses.isEmpty()) u.addresses.get(0).addProperty("isDefault", 1);
            return "";
        }, "/mobile/user/deleteAddress");

        b.on(r -> b.page(b.me(r).cards, r, 10), "/mobile/user/getBankCardList");
        b.on(r -> {
            JsonObject bin = bank(b, r.str("bankCardNo"));
            return o("bankCode", s(bin, "bankCode"), "bankCardName", s(bin, "bankCardName"), "bankLogo", s(bin, "bankLogo"), "cardType", s(bin, "cardType"));
        }, "/mobile/user/getBankInfo");
        b.on(r -> {
            User u = b.me(r);
            String no = r.str("bankCardNo").replace(" ", "");
            JsonObject bin = bank(b, no);
            check(u.realNameStatus == 2, "请先完成实名认证");
            check(find(u.cards, "bankCardNo", no) == null, "该银行卡已绑定");
            check(r.str("userName").isEmpty() || r.str("userName").equals(u.realName), "持卡人须与实名认证姓名一致");
            check(r.str("phone").matches("1\\d{10}"), "请输入正确的预留手机号");
            u.cards.add(o("id", b.nextId(), "userId", u.id, "userName", u.realName, "bankCardName", s(bin, "bankCardName"), "bankCardNo", no,
                    "phone", r.str("phone"), "bankOfDeposit", r.str("bankOfDeposit"), "bankLogo", s(bin, "bankLogo"), "bankCode", s(bin, "bankCode"),
                    "bankType", s(bin, "cardType"), "status", 1, "createTime", now(), "updateTime", now(), "isDefault", u.cards.isEmpty() ? 1 : 0));
            return "";
        }, "/mobile/user/saveBank");
        b.on(r -> {
            User u = b.me(r);
            payPassword(u, r.str("payPwd"));
            JsonObject c = find(u.cards, "id", r.num("id", -1));
            check(c != null, "银行卡不存在");
            u.cards.remove(c);
            return "";
        }, "/mobile/user/deleteBankCad");

        b.on(r -> {
            User u = b.me(r);
            int type = r.num("messageType", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : u.messages) {
                if ((type == 0 || i(m, "messageType") == type) && (r.str("type").isEmpty() || s(m, "type").equals(r.str("type")))) l.add(0, m);
            }
            return b.page(l, r, 10);
        }, "/mobile/notice/getMessageUserList");
        b.on(r -> {
            User u = b.meOrNull(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject n : list(b.seed.get("news"))) {
                JsonObject m = n.deepCopy();
                m.addProperty("checkStatus", u != null && u.readNews.contains(i(n, "id")) ? 1 : 0);
                l.add(m);
            }
            return l;
        }, "/mobile/notice/list");
        b.on(r -> {
            User u = b.meOrNull(r);
            int id = r.num("id", -1);
            JsonObject m = find(list(b.seed.get("news")), "id", id);
            if (m != null && u != null) u.readNews.add(id);
            if (m == null && u != null) {
                m = find(u.messages, "id", id);
                if (m != null) m.addProperty("checkStatus", 1);
            }
            return m == null ? o("title", null, "pushName", null, "pushTime", null, "content", null)
                    : o("title", s(m, "title"), "pushName", s(m, "pushName"), "pushTime", s(m, "pushTime"), "content", s(m, "content"));
        }, "/mobile/notice/getNoticeDetailById");
    }

    static void seedUser(Backend b, JsonObject s) {
        User u = create(b, s(s, "phone"), s(s, "nickName"), "");
        u.password = s(s, "password");
        u.payPwd = s(s, "payPwd");
        u.registerGiftDone = true;
        u.canCash = money(s(s, "canCashBalance"));
        u.cannotCash = money(s(s, "cannotCashBalance"));
        if (s.has("realName")) { u.realName = s(s, "realName"); u.idCard = s(s, "idCard"); u.realNameStatus = 2; }
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("points").entrySet()) u.points.put(Integer.parseInt(e.getKey()), e.getValue().getAsLong());
    }

    static User create(Backend b, String phone, String nickName, String inviteCode) {
        check(phone.matches("1\\d{10}"), "请输入正确的手机号");
        check(!b.byPhone.containsKey(phone), "该手机号已注册");
        User inviter = null;
        for (User x : b.users.values()) if (x.inviteCode.equalsIgnoreCase(inviteCode)) inviter = x;
        check(inviteCode.isEmpty() || inviter != null, "邀请码不存在");
        User u = new User();
        u.id = b.nextId();
        u.phone = phone;
        u.nickName = nickName;
        u.inviteCode = hex(3).toUpperCase();
        u.invitedBy = inviter == null ? "" : inviter.inviteCode;
        u.createTime = now();
        b.users.put(u.id, u);
        b.byPhone.put(phone, u);
        return u;
    }

    static JsonObject session(Backend b, User u) {
        check(u.userType != 2, "商户账号请使用商户端登录");
        JsonObject user = o("id", u.id, "username", u.phone, "nickName", u.nickName, "userType", u.userType, "photo", u.photo, "sex", u.sex,
                "address", u.address, "email", u.email, "phone", u.phone, "realName", u.realName, "idCard", u.idCard, "status", 1,
                "createTime", u.createTime, "updateTime", u.createTime);
        return o("session_id", b.login(u), "user", user, "user_data_status", u.nickName.isEmpty() ? 0 : 1, "gift", List.of(), "companyList", List.of());
    }

    static JsonObject userData(User u) {
        if (u.realNameStatus == 1) {
            boolean ok = idOk(u.idCard);
            u.realNameStatus = ok ? 2 : 3;
            u.realNameReason = ok ? "" : "身份证号码校验未通过";
        }
        return o("userId", u.id, "phone", u.phone, "nickName", u.nickName, "photo", u.photo, "address", u.address, "sex", u.sex,
                "realName", u.realName, "idCard", u.idCard, "realNameStatus", u.realNameStatus, "realNameReason", u.realNameReason,
                "bandWXStatus", u.openid == null ? 0 : 1, "bandQQStatus", u.bandQQ, "email", u.email, "inviteCode", u.inviteCode);
    }

    static void payPassword(User u, String pwd) {
        check(!u.payPwd.isEmpty(), "请先设置支付密码");
        if (!u.payPwd.equals(pwd)) throw new Reply(2006, "支付密码错误", null);
    }

    static JsonObject find(List<JsonObject> l, String key, Object v) {
        for (JsonObject x : l) if (s(x, key).equals(String.valueOf(v))) return x;
        return null;
    }

    static void message(Backend b, User u, int messageType, String title, String content) {
        String[] types = {"", "", "", "积分兑换", "商城下单", "好物兑换"};
        u.messages.add(o("id", b.nextId(), "messageType", messageType, "type", 1, "title", title, "msgTypeStr", types[messageType],
                "content", "<p>" + content + "</p>", "pushName", "系统通知", "pushTime", now(), "logo", "http://oss.example:9000/img/msg" + messageType + ".png", "checkStatus", 0));
    }

    private static String password(String p) {
        check(p.length() >= 6 && p.length() <= 20, "密码长度为6-20位");
        return p;
    }

    private static void logoutAll(Backend b, User u) { b.sessions.values().removeIf(id -> id == u.id); }

    private static String openid(String code) {
        check(!code.isEmpty(), "微信授权失败");
        return "o" + Integer.toHexString(code.hashCode());
    }

    private static User byOpenid(Backend b, String openid) {
        for (User u : b.users.values()) if (openid.equals(u.openid)) return u;
        return null;
    }

    private static String wechat(Backend b, Req r) {
        String openid = r.str("openId");
        check(!openid.isEmpty() && r.str("accessToken").equals(b.wxTokens.get(openid)), "微信授权已失效，请重新授权");
        return openid;
    }

    private static void edit(User u, Req r) {
        if (!r.str("nickName").isEmpty()) u.nickName = r.str("nickName");
        if (!r.str("photo").isEmpty()) u.photo = r.str("photo");
    }

    private static String store(Backend b, User u, Req r, String dir) {
        check(r.file != null && r.file.length > 0, "请选择文件");
        String ext = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
        String name = dir + u.id + "-" + hex(6) + ext;
        b.files.put(name, r.file);
        return name;
    }

    private static void address(User u, JsonObject a, Req r) {
        for (String k : new String[]{"consigneeName", "telNum", "provinceCode", "cityCode", "areaCode", "provinceName", "cityName", "areaName", "detailedAddress"}) {
            if (!r.str(k).isEmpty() || !a.has(k)) a.addProperty(k, r.str(k));
        }
        check(!s(a, "consigneeName").isEmpty() && s(a, "telNum").matches("1\\d{10}") && !s(a, "detailedAddress").isEmpty(), "请填写完整的收货信息");
        boolean def = r.num("isDefault", 0) != 0 || u.addresses.isEmpty() || u.addresses.size() == 1 && u.addresses.contains(a);
        if (def) for (JsonObject x : u.addresses) x.addProperty("isDefault", 0);
        a.addProperty("isDefault", def ? 1 : i(a, "isDefault"));
    }

    private static JsonObject bank(Backend b, String no) {
        no = no.replace(" ", "");
        check(no.matches("\\d{15,19}") && luhn(no), "请输入正确的银行卡号");
        for (JsonObject bin : list(b.seed.get("bankBins"))) if (no.startsWith(s(bin, "prefix"))) return bin;
        throw fail("暂不支持该银行卡");
    }

    private static boolean luhn(String no) {
        int sum = 0;
        for (int k = 0; k < no.length(); k++) {
            int d = no.charAt(no.length() - 1 - k) - '0';
            if (k % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static boolean idOk(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
