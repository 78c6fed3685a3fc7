// Stand-in for the function type SmoothBottomBar's onItemSelected takes (the library is not served):
// a Kotlin (Int) -> Unit function, told the tapped item's index; plain replacement so the app's code
// runs.
package functions;

import kotlin.jvm.functions.Function1;

public interface ItemSelectedAction extends Function1<Object, Object> {
}
