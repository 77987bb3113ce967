/*
 * Checks that JsonUtils rejects any code other than 200 by throwing a WebReqException that carries
 * the code and message, and otherwise reads data into a list or a single GlobalBean.
 */
package com.lanrezo.baselibrary.utils;

import com.lanrezo.baselibrary.entity.custom.GlobalBean;
import com.lanrezo.baselibrary.utils.ex.WebReqException;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

public class JsonUtilsTest {

    @Test
    public void checkResponseRejectsOtherCodesAndParseReadsData() throws Exception {
        try {
            JsonUtils.parseList("{\"code\":300,\"message\":\"请先支付\",\"data\":[]}", GlobalBean.class);
            fail("no WebReqException");
        } catch (WebReqException e) {
            assertEquals("300", e.getCode());
            assertEquals("请先支付", e.getMessage());
        }
        List<GlobalBean> list = JsonUtils.parseList("{\"code\":200,\"message\":\"ok\",\"data\":[{\"abtName\":\"a\"},{\"abtName\":\"b\"}]}", GlobalBean.class);
        assertEquals("b", list.get(1).getAbtName());
        // code given as the string "200" is accepted just like the number 200.
        assertEquals(Integer.valueOf(1), JsonUtils.parseObject("{\"code\":\"200\",\"data\":{\"abtOpen\":1}}", GlobalBean.class).getAbtOpen());
    }
}
