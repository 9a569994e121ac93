package com.peltetro.sdkInterface;

/**
 * Passed between the game and a delegate; the base delegate reads nothing from it.
 */
public class GoodItemInfo {
}
