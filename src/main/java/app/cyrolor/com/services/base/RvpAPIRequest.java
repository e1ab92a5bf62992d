/*
 * Declares an empty class that holds no request data or behavior.
 */
package app.cyrolor.com.services.base;

public class RvpAPIRequest {
}
