/*
 * Checks the exchange-rate table built by SearchTableActivity for tagId 8. Two lists hold it: a
 * fixed list with the currency column and a rates list that sits inside a horizontal scroll view.
 * Each has a header row plus five currencies, six rows in all, and row i of one lines up with row
 * i of the other.
 */
package com.lanrezo.rich.activity;

import android.widget.ListView;

import com.lanrezo.TestSupport;
import com.lanrezo.ppread.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanrezo.rich.activity.SearchListActivityTest.loaded;
import static com.lanrezo.rich.activity.SearchListActivityTest.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTableActivityTest {

    @Test
    public void exchangeRatesKeepTheCurrencyColumnFixedBesideTheScrollingRates() {
        TestSupport.servers();
        SearchTableActivity screen = open(SearchTableActivity.class, 8, "交易汇率");
        ListView fixed = loaded(screen, R.id.lv_search_table_fix, 6);
        ListView rates = loaded(screen, R.id.lv_search_table, 6);
        assertEquals("交易汇率\n", TestSupport.texts(screen.findViewById(R.id.tx_search_table_title)));
        assertEquals("币种\n", TestSupport.texts(fixed.getChildAt(0)));
        assertEquals("美元\n", TestSupport.texts(fixed.getChildAt(1)));
        assertEquals("交易单位\n中间价\n现汇买入价\n现钞买入价\n卖出价\n", TestSupport.texts(rates.getChildAt(0)));
        assertEquals("100\n713.20\n712.35\n706.55\n715.35\n", TestSupport.texts(rates.getChildAt(1)));
        // Only the rates list is inside the horizontal scroll view, so the currency column stays
        // put while the rates scroll sideways.
        assertEquals(screen.findViewById(R.id.sv_horizontal), rates.getParent());
    }
}
