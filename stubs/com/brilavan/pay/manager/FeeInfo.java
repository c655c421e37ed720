/*
 * Stand-in for the host framework's fee list (com.brilavan.pay.manager.FeeInfo): the items of a
 * fee file, <item id="" price="" name=""/> elements with the price in fen.
 */
package com.brilavan.pay.manager;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FeeInfo {

    public static class FeeItem {
        public final int id;
        public final int price;
        public final String name;

        FeeItem(int id, int price, String name) {
            this.id = id;
            this.price = price;
            this.name = name;
        }
    }

    private final List<FeeItem> items = new ArrayList<>();

    static FeeInfo parse(InputStream in) throws XmlPullParserException, IOException {
        FeeInfo info = new FeeInfo();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                info.items.add(new FeeItem(Integer.parseInt(parser.getAttributeValue(null, "id")),
                        Integer.parseInt(parser.getAttributeValue(null, "price")),
                        parser.getAttributeValue(null, "name")));
            }
        }
        return info;
    }

    /** The item with this id and price, or null when none matches both. */
    public FeeItem getFeeItem(int id, int price) {
        for (FeeItem item : items) {
            if (item.id == id && item.price == price) {
                return item;
            }
        }
        return null;
    }
}
