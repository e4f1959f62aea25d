/* Stand-in for IGAWorks' reward item interface. */
package com.igaworks.interfaces;

public interface IgawRewardItem {
}
