/*
 * Declares an empty Activity for password reset, with no behavior.
 */
package com.bravobex.salary;

import android.app.Activity;

public class resetPassword extends Activity{

}
