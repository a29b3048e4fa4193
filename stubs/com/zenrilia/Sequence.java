// Stand-in for the native prediction engine's sequence of terms, which can't be had here.
package com.zenrilia;

import java.util.ArrayList;

public class Sequence extends ArrayList<String> {
}
