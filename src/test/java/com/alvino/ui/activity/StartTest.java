package com.alvino.ui.activity;

import static org.junit.Assert.assertEquals;

import com.alvino.AppTest;
import com.alvino.R;
import com.alvino.utils.Cfg;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstStartGoesThroughGuideAndLoginToMainTabs() throws Exception {
        String uid = register("13800000001", "张三", "secret1", "测试公司");
        open(LogoActivity.class);
        GuideActivity guide = follow(GuideActivity.class);
        tap(guide, R.id.guide_start);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.et_Login_Name, "13800000001");
        type(login, R.id.et_Login_PassWord, "secret1");
        tap(login, R.id.btn_Login_Submit);
        follow(MainTabActivity.class);
        assertEquals(uid, Cfg.loadStr(app, "uid", ""));
    }
}
