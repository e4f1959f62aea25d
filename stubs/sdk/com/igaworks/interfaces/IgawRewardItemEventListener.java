/* Stand-in for IGAWorks' reward event listener interface. */
package com.igaworks.interfaces;

public interface IgawRewardItemEventListener {
	void onGetRewardInfo(boolean isSuccess, String errorString, IgawRewardItem[] reward);

	void onDidGiveRewardItemResult(boolean isSuccess, String errorString, int pointAmount, String itemName);
}
