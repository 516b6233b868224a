package com.sollavex.app.widget;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpandTextViewTest {

    @Test
    public void clickTogglesBetweenCollapsedAndExpanded() {
        ExpandTextView tv = new ExpandTextView(RuntimeEnvironment.getApplication());
        // Five lines of text, more than the collapsed limit of 3.
        tv.setText("退改政策：使用日期前1天18:00前可免费取消，之后不可退改。\n第二行\n第三行\n第四行\n第五行");
        assertEquals(3, tv.getMaxLines());

        tv.performClick();
        // Expanded removes the limit by setting Integer.MAX_VALUE; a second click restores 3.
        assertEquals(Integer.MAX_VALUE, tv.getMaxLines());

        tv.performClick();
        assertEquals(3, tv.getMaxLines());
    }
}
