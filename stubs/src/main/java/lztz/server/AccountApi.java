/* API server stand-in: accounts — image captcha, SMS code, the three logins (WeChat, SMS code, one-tap), user info and
   settings (user/*), and WeChat's OAuth API (sns/*) that the login flow calls first. */
package lztz.server;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import lztz.server.ApiServer.Fail;
import lztz.server.ApiServer.J;
import lztz.server.ApiServer.Raw;
import lztz.server.ApiServer.Reply;
import lztz.server.ApiServer.Req;
import lztz.server.ApiServer.Route;
import lztz.server.Store.User;

final class AccountApi {

    static void routes(Map<String, Route> m) {
        m.put("user/imgcode", AccountApi::captcha);            // LeService.getLoginImgCode
        m.put("user/sendcode", AccountApi::sendCode);          // LeService.getMessageCode
        m.put("user/login", AccountApi::login);                // LeService.wxlogin / messageCodeRegister / oneClickRegister
        m.put("user/getphonenytoken", AccountApi::phoneByToken); // LeService.getPhoneNumByToken
        m.put("user/getuserinfo", AccountApi::userInfo);       // LeService.getUserInfo
        m.put("user/setuser", AccountApi::setUser);            // LeService.saveTiKuClassify
        m.put("user/setuserinfo", AccountApi::editUserInfo);   // LeAppService.editUserInfo
        m.put("user/save_registration", AccountApi::saveRegistration); // LeAppService.saveRegistrationId
        m.put("user/cancel_account", AccountApi::cancelAccount); // LeAppService.cancelAccount
        m.put("sns/oauth2/access_token", AccountApi::wxAccessToken); // PhoneService.getWxAccessToken
        m.put("sns/userinfo", AccountApi::wxUserInfo);         // PhoneService.getWxUserInfo
    }

    /** VerifyCodeBean: captcha = the image (PNG data URL), code = its answer (the app compares it itself). Kept per device uuid. */
    static Object captcha(Req r) {
        String code = r.db.digits(4);
        r.db.captchas.put(r.get("uuid"), code);
        r.db.lastCaptcha = code;
        return J.map("captcha", "data:image/png;base64," + Base64.getEncoder().encodeToString(J.bytes(drawDigits(code, r))), "code", code);
    }

    /** MsgVerifyData: checks the device's image captcha, sends a 6-digit SMS code to the phone and returns it (the app checks it locally). */
    static Object sendCode(Req r) {
        String phone = phone(r.need("mob"));
        String expected = r.db.captchas.get(r.get("uuid"));
        if (expected == null || !expected.equals(r.get("imgcode"))) throw new Fail("201", "图形验证码错误");
        r.db.captchas.remove(r.get("uuid"));
        String code = r.db.digits(6);
        r.db.sms.put(phone, code);
        return J.map("data", code);
    }

    /**
     * weicode only: WeChat login — 200 if that WeChat account has a bound phone, else 206 (bind a phone first).
     * mob + code: SMS login/binding; mob without code: one-tap binding (the phone must come from user/getphonenytoken).
     * Binding answers 207 with the other account's name and avatar when the phone is bound to another WeChat account.
     */
    static Object login(Req r) {
        String openid = r.get("weicode"), mob = r.get("mob");
        if (mob.isEmpty()) {
            User u = r.db.userByOpenid(r.need("weicode"));
            if (u == null || u.phone.isEmpty()) return new Reply("206", "请先绑定手机号", null);
            return loggedIn(r, u);
        }
        String phone = phone(mob);
        if (!r.get("code").isEmpty()) {
            if (!r.get("code").equals(r.db.sms.get(phone))) throw new Fail("201", "验证码错误");
            r.db.sms.remove(phone);
        } else if (!r.db.oneTapPhones.remove(phone)) {
            throw new Fail("201", "手机号未通过验证");
        }
        User byPhone = r.db.userByPhone(phone);
        if (!openid.isEmpty() && byPhone != null && !byPhone.openid.isEmpty() && !byPhone.openid.equals(openid))
            return new Reply("207", "该手机号已绑定其他微信", J.map("user_id", "", "token", "", "nickname", byPhone.nickname, "avatar", byPhone.avatar));
        User u = byPhone != null ? byPhone : openid.isEmpty() ? null : r.db.userByOpenid(openid);
        if (u == null) u = r.db.newUser();
        u.phone = phone;
        if (!openid.isEmpty()) u.openid = openid;
        if (u.nickname.isEmpty()) u.nickname = r.get("nickname").isEmpty() ? "学员" + phone.substring(7) : r.get("nickname");
        if (u.avatar.isEmpty()) u.avatar = r.get("avatar");
        return loggedIn(r, u);
    }

    /** One-tap token ("jv:" + url-safe Base64 of the phone, made by the JVerification stand-in) -> the phone number. */
    static Object phoneByToken(Req r) {
        String token = r.need("logintoken");
        String phone = "";
        try {
            if (token.startsWith("jv:")) phone = new String(Base64.getUrlDecoder().decode(token.substring(3)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
            // not Base64: rejected below
        }
        if (!phone.matches("1\\d{10}")) throw new Fail("201", "一键登录校验失败，请使用验证码登录");
        r.db.oneTapPhones.add(phone);
        return phone;
    }

    /** EditUserBean of the caller. */
    static Object userInfo(Req r) {
        User u = r.login();
        String types = String.join(",", u.banks);
        return J.map("user_id", u.id, "big_user_id", u.id, "token", u.token, "mobile_desc", Store.mask(u.phone), "weicode", u.openid,
                "westernmd_1011_userid", u.openid, "nickname", u.nickname, "avatar", u.avatar, "app_type", types,
                "is_choose_apptype", types.isEmpty() ? "0" : "1", "last_app_id", u.banks.isEmpty() ? "" : r.db.bank(u.banks.get(0)).app_id,
                "work_unit_hospital", u.workUnit, "test_time", u.testTime, "postgraduate_date", u.testTime, "is_official", r.db.official(u) ? "1" : "0",
                "is_remove_wrong", u.removeWrong, "is_have_password", "0", "registration_id", u.registrationId, "uuid", r.get("uuid"),
                "status", "1", "is_agent", "0", "is_edit", "1");
    }

    /** Saves the picked banks (app_types, comma list, each must exist), nickname, avatar, push id; empty fields keep their value. */
    static Object setUser(Req r) {
        User u = r.login();
        if (!r.get("app_types").isEmpty()) {
            List<String> types = List.of(r.get("app_types").split(","));
            types.forEach(r.db::bank);
            u.banks.clear();
            types.stream().distinct().forEach(u.banks::add);
        }
        if (!r.get("nickname").isEmpty()) u.nickname = r.get("nickname");
        if (!r.get("avatar").isEmpty()) u.avatar = r.get("avatar");
        if (!r.get("registration_id").isEmpty()) u.registrationId = r.get("registration_id");
        return J.map("app_types", String.join(",", u.banks));
    }

    static Object editUserInfo(Req r) {
        User u = r.login();
        if (!r.get("work_unit_hospital").isEmpty()) u.workUnit = r.get("work_unit_hospital");
        if (!r.get("test_time").isEmpty()) u.testTime = r.get("test_time");
        return J.map("work_unit_hospital", u.workUnit, "test_time", u.testTime);
    }

    /** Push registration id and the tags (the user's bank app_types) it is registered under. */
    static Object saveRegistration(Req r) {
        User u = r.login();
        u.registrationId = r.need("registration_id");
        u.pushTags = r.get("app_types");
        return J.map("registration_id", u.registrationId, "app_types", u.pushTags);
    }

    /** Deletes the caller's account when mob (AES-encrypted by the app) is the account's bound phone. */
    static Object cancelAccount(Req r) {
        User u = r.login();
        if (!phone(r.need("mob")).equals(u.phone)) throw new Fail("201", "该手机号不是当前账号已验证的手机号，请修改后重试");
        r.db.users.remove(u.id);
        return J.map("user_id", u.id);
    }

    // ---- WeChat OAuth (plain WeChat JSON, no envelope). Codes are "wx-code-<openid>", each usable once. ----

    static Object wxAccessToken(Req r) {
        String code = r.get("code");
        if (!code.startsWith("wx-code-") || code.length() == 8) return new Raw(J.map("errcode", 40029, "errmsg", "invalid code"), null, null);
        if (!r.db.wxCodesUsed.add(code)) return new Raw(J.map("errcode", 40163, "errmsg", "code been used"), null, null);
        String openid = code.substring(8), token = "wxat" + r.db.hex(12);
        r.db.wxTokens.put(token, openid);
        return new Raw(J.map("access_token", token, "expires_in", 7200, "refresh_token", "wxrt" + r.db.hex(12), "openid", openid,
                "scope", "snsapi_userinfo"), null, null);
    }

    static Object wxUserInfo(Req r) {
        String owner = r.db.wxTokens.get(r.get("access_token")), openid = r.get("openid");
        if (owner == null) return new Raw(J.map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest"), null, null);
        if (!owner.equals(openid)) return new Raw(J.map("errcode", 40003, "errmsg", "invalid openid"), null, null);
        String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
        return new Raw(J.map("openid", openid, "nickname", "微信用户" + tail, "sex", 0, "province", "", "city", "", "country", "",
                "headimgurl", ApiServer.url("img/wx/" + openid + ".png"), "privilege", List.of(), "unionid", "un" + openid), null, null);
    }

    // ---- helpers ----

    private static Object loggedIn(Req r, User u) {
        return J.map("user_id", u.id, "token", r.db.newToken(u), "nickname", u.nickname, "avatar", u.avatar);
    }

    /** The phone from "mob": plain 11 digits, or AES/CBC/PKCS5 + Base64 with the app's key (LeModel/LeAppModel encrypt it). */
    static String phone(String mob) {
        String phone = mob;
        if (!mob.matches("\\d{11}")) {
            try {
                byte[] key = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                phone = new String(c.doFinal(Base64.getMimeDecoder().decode(mob)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                phone = "";
            }
        }
        if (!phone.matches("1\\d{10}")) throw new Fail("201", "请输入正确的手机号");
        return phone;
    }

    /** 3x5 pixel digits. */
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** The digits drawn 4x scaled in dark colours on a light background with some noise. */
    private static BufferedImage drawDigits(String code, Req r) {
        int s = 4, w = 8 + code.length() * 16, h = 28;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) img.setRGB(x, y, Integer.parseInt(r.db.digits(2)) < 6 ? 0xB0B0B0 : 0xF2F2F2);
        for (int i = 0; i < code.length(); i++) {
            String glyph = FONT[code.charAt(i) - '0'];
            int color = 0x202060 + Integer.parseInt(r.db.digits(2)) * 0x010101, x0 = 6 + i * 16, y0 = 4 + (i % 2) * 2;
            for (int k = 0; k < 15; k++)
                if (glyph.charAt(k) == '1')
                    for (int dx = 0; dx < s; dx++)
                        for (int dy = 0; dy < s; dy++) img.setRGB(x0 + (k % 3) * s + dx, y0 + (k / 3) * s + dy, color);
        }
        return img;
    }
}
