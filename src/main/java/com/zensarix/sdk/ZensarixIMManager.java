/*
 * Keeps one shared JSON-lines connection to the IM server and opens it on demand. send queues each
 * request on the single writer thread. That thread connects when needed, signs in the current
 * owner, registers the callback under a fresh request id and writes the line. connect starts a
 * reader thread per socket, whose dispatch hands acks to the matching callback and all other lines
 * to the push listener. close fails every waiting callback once the current socket ends.
 */
package com.zensarix.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The IM client: one TCP connection to the IM server, one JSON object per line.
 * A request is {"op":name,"rid":n,...}; the server answers it with {"ack":n,"status":200,...}
 * (any other status is a failure, with "msg"). Lines without "ack" are pushes from the server and
 * go to the push listener. The first request on a connection, and the first after the owner
 * changes, is preceded by {"op":"login","uid":..,"nick":..,"avatar":..}.
 * Requests are written on one background thread and answers are read on another, so callbacks
 * run off the main thread.
 */
public class ZensarixIMManager {
    private static final String TAG = "ZensarixIMManager";
    private static ZensarixIMManager sManager;

    public interface Callback {
        void onAck(JSONObject ack);

        void onFail(String msg);
    }

    public interface PushListener {
        void onPush(JSONObject push);
    }

    /** The signed-in IM user. */
    public static class Owner {
        /**
         * Volatile because setOwner writes these on the caller's thread while the writer thread
         * reads them for the login line.
         */
        private volatile long uid;
        private volatile String nick = "";
        private volatile String avatar = "";

        public long getUid() {
            return uid;
        }
    }

    private Context mContext;
    private final Owner mOwner = new Owner();
    private final Map<Long, Long> mGroupOwnerId = new ConcurrentHashMap<Long, Long>();
    /**
     * Maps request id to callback for requests written but not yet answered.
     */
    private final Map<Long, Callback> mPending = new ConcurrentHashMap<Long, Callback>();
    /**
     * incrementAndGet starts ids at 1, so an ack of 0, which optLong gives for a non-numeric ack,
     * never matches a callback.
     */
    private final AtomicLong mRid = new AtomicLong();
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();
    private String mHost;
    private int mPort;
    private Socket mSocket;
    private Writer mOut;
    /**
     * Reset to -1 by connect, so the first send on a new connection writes a login line, even for
     * uid 0.
     */
    private long mLoggedUid = -1;
    private PushListener mPushListener;

    public static synchronized ZensarixIMManager getManager() {
        if (sManager == null) {
            sManager = new ZensarixIMManager();
        }
        return sManager;
    }

    /** Takes the application context and the server address from the resources, once. */
    public synchronized void init(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mHost = mContext.getString(R.string.im_server_host);
            mPort = mContext.getResources().getInteger(R.integer.im_server_port);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Owner getOwner() {
        return mOwner;
    }

    /** Group id to owner id, as the server last reported them. */
    public Map<Long, Long> getGroupOwnerId() {
        return mGroupOwnerId;
    }

    public void setOwner(long uid, String nick, String avatar) {
        mOwner.uid = uid;
        // Null names become empty strings; a new uid makes the next request sign in again on the
        // same connection.
        mOwner.nick = nick == null ? "" : nick;
        mOwner.avatar = avatar == null ? "" : avatar;
    }

    public void setPushListener(PushListener listener) {
        mPushListener = listener;
    }

    /** Points the client at another IM server; the next request connects there. */
    public void setServer(final String host, final int port) {
        // Queued on the writer thread, so requests queued earlier still go to the old server;
        // closing the socket then fails their pending callbacks, and the next send reconnects.
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                mHost = host;
                mPort = port;
                close(mSocket);
            }
        });
    }

    /** Connects and signs the owner in, so the server's pushes arrive before any request. */
    public void login() {
        // With a null request, send only connects and signs in, then returns without writing
        // anything else.
        send(null, null);
    }

    /** Sends request (its "op" set by the caller) and reports its ack or failure to callback. */
    public void send(final JSONObject request, final Callback callback) {
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                // This id is taken before the login's id, so on a fresh connection the request
                // gets 1 and the login line, written first, gets 2.
                long rid = mRid.incrementAndGet();
                boolean registered = false;
                try {
                    connect();
                    if (mLoggedUid != mOwner.uid) {
                        JSONObject login = new JSONObject();
                        login.put("op", "login");
                        login.put("uid", mOwner.uid);
                        login.put("nick", mOwner.nick);
                        login.put("avatar", mOwner.avatar);
                        write(login, mRid.incrementAndGet());
                        mLoggedUid = mOwner.uid;
                    }
                    if (request == null) {
                        return;
                    }
                    if (callback != null) {
                        // The callback is registered before writing, so an ack the reader gets
                        // right after the write finds it.
                        mPending.put(rid, callback);
                        registered = true;
                    }
                    write(request, rid);
                } catch (Exception e) {
                    Log.e(TAG, "send " + request, e);
                    // Taken out before close() fails the others, so it is told only once.
                    Callback mine = registered ? mPending.remove(rid) : callback;
                    close(mSocket);
                    if (mine != null) {
                        mine.onFail(String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    private void write(JSONObject request, long rid) throws JSONException, IOException {
        // Puts "rid" into the caller's own JSONObject, then writes it as one newline-ended line
        // and flushes so it leaves at once.
        request.put("rid", rid);
        mOut.write(request.toString() + "\n");
        mOut.flush();
    }

    private synchronized void connect() throws IOException {
        if (mSocket != null && !mSocket.isClosed()) {
            return;
        }
        final Socket socket = new Socket();
        socket.connect(new InetSocketAddress(mHost, mPort), 5000);
        mSocket = socket;
        mOut = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        mLoggedUid = -1;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each reader holds its own socket, so when an old connection ends, the reader
                // closes only that socket.
                read(socket);
            }
        }, "zensarix-im-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                // Blank lines are skipped; a line that is not valid JSON is logged and the loop
                // goes on.
                if (line.trim().length() == 0) {
                    continue;
                }
                try {
                    dispatch(new JSONObject(line));
                } catch (Exception e) {
                    Log.e(TAG, "bad line " + line, e);
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "connection ended: " + e.getMessage());
        }
        // Reached at end of stream as well as on a read error, so the connection's pending
        // requests are failed either way.
        close(socket);
    }

    private void dispatch(JSONObject json) {
        if (json.has("ack")) {
            // Removing the callback here means a later close of this connection no longer reports
            // it; an ack that no one waits for, such as the login's, is dropped.
            Callback callback = mPending.remove(json.optLong("ack"));
            if (callback == null) {
                return;
            }
            // optInt gives 0 for a missing status, which counts as a failure; with no "msg", an
            // ack like {"ack":3,"status":500} reports "status 500".
            if (json.optInt("status") == 200) {
                callback.onAck(json);
            } else {
                callback.onFail(json.optString("msg", "status " + json.optInt("status")));
            }
        } else if (mPushListener != null) {
            mPushListener.onPush(json);
        }
    }

    /** Closes socket if it is the current one and fails the requests still waiting on it. */
    private synchronized void close(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        // An older socket closed late leaves the current connection and its pending requests
        // alone.
        if (socket == mSocket) {
            mSocket = null;
            List<Callback> waiting = new ArrayList<Callback>(mPending.values());
            mPending.clear();
            for (Callback callback : waiting) {
                callback.onFail("connection closed");
            }
        }
    }
}
