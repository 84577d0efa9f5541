/*
 * Abstract base for statistics events. The constructor captures a timestamp, a sequence number,
 * the app key, channel, version, custom user id and other values taken from the context, and lets
 * a StatSpecifyReportedInfo override key, channel and version and set importance. b writes these
 * common fields into a JSONObject and then hands it to the subclass hook a(JSONObject) for
 * event-specific fields, and g turns the result into a string. The event type returned by the
 * subclass's a() changes both the constructor's index value and the fields b writes. The static j
 * is shared by every instance.
 */
package com.tencent.wxop.stat.a;

import android.content.Context;

import com.tencent.a.a.a.a.h;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.au;
import com.tencent.wxop.stat.common.k;
import com.tencent.wxop.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
	    /**
	     * Creation time in whole seconds, written as "ts": a currentTimeMillis of 5,999 becomes 5.
	     */
	    protected long c;
	    protected Context l;
	    private StatSpecifyReportedInfo a;
	    protected String b;
	    protected String h_3;
	    protected String i;
	    protected boolean k_2;
	    protected com.tencent.wxop.stat.common.a e;
	    protected String g;
	    protected int f_2;
	    /**
	     * Static, so one value serves all events; the constructor fills it and b writes it as
	     * "mid".
	     */
	    protected static String j = null;
	    protected int d;
	    
	    e(final Context context, final int sequence, final StatSpecifyReportedInfo reportedInfo) {
	        this.a = null;
	        this.b = null;
	        this.h_3 = null;
	        this.i = null;
	        this.k_2 = false;
	        this.e = null;
	        this.g = null;
	        this.l = context;
	        this.c = System.currentTimeMillis() / 1000L;
	        this.d = sequence;
	        this.h_3 = StatConfig.getInstallChannel(context);
	        this.i = k.j(context);
	        this.b = StatConfig.getAppKey(context);
	        // Each override replaces the config value only when k.c accepts it, while importance
	        // is copied from the info as it is.
	        if (reportedInfo != null) {
	            this.a = reportedInfo;
	            if (k.c(reportedInfo.getAppKey())) {
	                this.b = reportedInfo.getAppKey();
	            }
	            if (k.c(reportedInfo.getInstallChannel())) {
	                this.h_3 = reportedInfo.getInstallChannel();
	            }
	            if (k.c(reportedInfo.getVersion())) {
	                this.i = reportedInfo.getVersion();
	            }
	            this.k_2 = reportedInfo.isImportant();
	        }
	        this.g = StatConfig.getCustomUserId(context);
	        this.e = au.a(context).b(context);
	        // This calls the subclass's a() during construction, so a subclass must return its
	        // type without relying on its own fields. NETWORK_DETECTOR events store the negative
	        // of that type's code instead of k.s(context).
	        if (this.a() != f.NETWORK_DETECTOR) {
	            this.f_2 = k.s(context);
	        }
	        else {
	            this.f_2 = -f.NETWORK_DETECTOR.a();
	        }
	        // the cached id is only looked up again while it is not valid
	        if (!h.c(j) && !k.c(j = StatConfig.getLocalMidOnly(context))) {
	            j = "0";
	        }
	    }
	    
	    /**
	     * Subclass hook that adds event-specific fields; its return value becomes the result of b.
	     */
	    public abstract boolean a(final JSONObject p0) throws JSONException;
	    
	    /**
	     * Common fields are written before the subclass hook. Any Throwable, including a
	     * JSONException from the hook, makes the result false and can leave the object partly
	     * filled.
	     */
	    public boolean b(final JSONObject jsonObject) {
	        try {
	            q.a(jsonObject, "ky", this.b);
	            jsonObject.put("et", this.a().a());
	            if (this.e != null) {
	                jsonObject.put("ui", this.e.b());
	                q.a(jsonObject, "mc", this.e.c());
	                final int userType = this.e.d();
	                jsonObject.put("ut", userType);
	                // "ia" is added only for user type 0 when k.w returns 1.
	                if (userType == 0 && k.w(this.l) == 1) {
	                    jsonObject.put("ia", 1);
	                }
	            }
	            q.a(jsonObject, "cui", this.g);
	            // SESSION_ENV events leave out "av" and "ch".
	            if (this.a() != f.SESSION_ENV) {
	                q.a(jsonObject, "av", this.i);
	                q.a(jsonObject, "ch", this.h_3);
	            }
	            if (this.k_2) {
	                jsonObject.put("impt", 1);
	            }
	            q.a(jsonObject, "mid", j);
	            jsonObject.put("idx", this.f_2);
	            jsonObject.put("si", this.d);
	            jsonObject.put("ts", this.c);
	            jsonObject.put("dts", k.a(this.l, false));
	            return this.a(jsonObject);
	        }
	        catch (Throwable t) {
	            return false;
	        }
	    }
	    
	    public long c() {
	        return this.c;
	    }
	    
	    public abstract f a();
	    
	    public StatSpecifyReportedInfo d() {
	        return this.a;
	    }
	    
	    public Context e() {
	        return this.l;
	    }
	    
	    public boolean f() {
	        return this.k_2;
	    }
	    
	    /**
	     * Ignores the boolean from b, so a failed build still yields whatever fields were written;
	     * "" comes back only if something outside b throws.
	     */
	    public String g() {
	        String string = "";
	        try {
	            final JSONObject jsonObject = new JSONObject();
	            this.b(jsonObject);
	            string = jsonObject.toString();
	        }
	        catch (Throwable t) {}
	        return string;
	    }
	}
