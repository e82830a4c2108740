/*
 * Stand-in for Volley's ClientError (com.android.volley, Google's Volley 1.0.0 and later), which the
 * mcxiaoke Volley 1.0.19 used here lacks. utils.MyVolleyError only tests for it; nothing throws it.
 */
package com.android.volley;

public class ClientError extends ServerError {
}
