/*
 * Makes an OkHttp Cookie serializable by writing its fields by hand, since the Cookie itself is
 * held in transient fields. writeObject and readObject must keep the same field order. After
 * deserialization the cookie is rebuilt into clientCookie, and getCookie prefers that copy over
 * the one given to the constructor.
 */
package com.melrifen.http.okhttp.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {

    private static final long serialVersionUID = 6374381323722046732L;
    private transient final Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expireAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent
        in.readBoolean();
        // The persistent flag just read is discarded, which keeps the stream aligned with
        // writeObject; the builder gets no explicit persistent setting.
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value).expiresAt(expireAt);
        // hostOnly selects hostOnlyDomain, so the rebuilt cookie matches only that exact host;
        // otherwise domain also admits subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookie = builder.build();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    public Cookie getCookie() {
        // After deserialization the final transient cookie field is null, so clientCookie is the
        // one returned.
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

}
