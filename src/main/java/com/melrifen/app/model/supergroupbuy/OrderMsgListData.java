/*
 * The outer class has no members of its own and only hosts MsgBean. MsgBean holds one message
 * line: avatar, color, name, num and title, all as strings, and nothing here parses the color
 * text.
 */
package com.melrifen.app.model.supergroupbuy;

/**
 * 超级团下单消息
 */
public class OrderMsgListData {
    public static class MsgBean {
        private String avatar;
        private String color;
        private String name;
        private String num;
        private String title;

        public String getAvatar() {
            return avatar;
        }

        public String getColor() {
            return color;
        }

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }
    }
}
