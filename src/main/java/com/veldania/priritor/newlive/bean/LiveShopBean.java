/*
 * Holds the shop answer. The head carries an int status, and the body carries index_url and
 * register_url as strings, each with a plain getter and setter.
 */
package com.veldania.priritor.newlive.bean;

/**
 * The user's shop (getMyMerchinfo): head status, and the shop page and registration page URLs.
 */
public class LiveShopBean {
    private Head head;
    private Body body;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Status is an int, so it reads 0 until it is set.
     */
    public static class Head {
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Both URL fields are null until they are set, so a caller gets null for any URL that was
     * never filled in.
     */
    public static class Body {
        private String index_url;
        private String register_url;

        public String getIndex_url() {
            return index_url;
        }

        public void setIndex_url(String index_url) {
            this.index_url = index_url;
        }

        public String getRegister_url() {
            return register_url;
        }

        public void setRegister_url(String register_url) {
            this.register_url = register_url;
        }
    }
}
