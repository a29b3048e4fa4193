// Stand-in for the native prediction engine's Tokenizer, which can't be had here. The service only
// hands it out.
package com.zenrilia;

public class Tokenizer {
}
