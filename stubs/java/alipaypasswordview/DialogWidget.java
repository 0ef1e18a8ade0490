// Stand-in for the pay-password dialog library (a field type only).
package alipaypasswordview;

public class DialogWidget {
}
