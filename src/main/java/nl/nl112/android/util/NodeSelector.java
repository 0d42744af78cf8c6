/*
 * Picks which free node to talk to using relevance scores kept in the shared
 * AppSettings.FREE_NODE_RELEVANCE array, whose indices line up with GET_FREE_NODES. A failed node
 * is knocked down to 1, every upgrade pass raises each node by one up to the maximum, and
 * selection chooses only among nodes already at the maximum.
 */
package nl.nl112.android.util;

import java.util.Random;

public class NodeSelector {
	
	private static Logger log = new Logger("112", false, "NodeSelector");
	
	private static Random _random = new Random();
	
	public static void UpgradeAllNodeRelevances() {
		for (int i=0; i < AppSettings.FREE_NODE_RELEVANCE.length; i++) {
			if(AppSettings.FREE_NODE_RELEVANCE[i] < AppSettings.FREE_MAX_NODE_RELEVANCE) {
				AppSettings.FREE_NODE_RELEVANCE[i]++;
				log.d("UpgradeAllNodeRelevances", "----- Node " + AppSettings.GET_FREE_NODES()[i] + " upgraded to " + AppSettings.FREE_NODE_RELEVANCE[i]);
			}
		}
	}
	
	public static void DowngradeNodeRelevance(int nodeIndex) {
		log.d("DowngradeNodeRelevance", "----- Node " + AppSettings.GET_FREE_NODES()[nodeIndex] + " downgraded");
		AppSettings.FREE_NODE_RELEVANCE[nodeIndex] = 1;
	}
	
	/**
	 * Counts nodes at maximum relevance, draws one uniformly, then walks the list again to find
	 * it; with relevances [max, 1, max], numNodesFound is 2, a draw of 1 returns index 2. If no
	 * node is at maximum, index 0 is returned.
	 */
	public static int SelectNodeToCommunicateWith() {
	
		int numNodesFound = 0;
		for (int i=0; i < AppSettings.GET_FREE_NODES().length; i++) {
			if (AppSettings.FREE_NODE_RELEVANCE[i] == AppSettings.FREE_MAX_NODE_RELEVANCE) {
				numNodesFound++;
			}
		}
		
		if (numNodesFound > 0) {
			int nodeIndexToSelect = _random.nextInt(numNodesFound);
			int currentNodeIndex = 0;
	
			for (int i = 0; i < AppSettings.GET_FREE_NODES().length; i++) {
				if(AppSettings.FREE_NODE_RELEVANCE[i] == AppSettings.FREE_MAX_NODE_RELEVANCE) {
					if(currentNodeIndex == nodeIndexToSelect) {
						return i;
					}
					currentNodeIndex++;
				}
			}
		}
		
		return 0;
	}
}
