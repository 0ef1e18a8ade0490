/*
 * Callback that PasswordView calls with the six-character password each time a key press brings
 * its length to six.
 */
package com.melsavan.pswkeyboard;

public interface OnPasswordInputFinish {
	void inputFinish(String password);
}
