/* Stand-in for IGAWorks' AdPopcorn offer wall, which can't be reached here: nothing opens. */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

public class IgawAdpopcorn {
	public static void openOfferWall(Context context) {
		Log.i("IgawAdpopcorn", "openOfferWall");
	}
}
