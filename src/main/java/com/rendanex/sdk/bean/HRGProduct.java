package com.rendanex.sdk.bean;

/**
 * A product of the game's catalogue, as ProductUtil keeps them by product code.
 */
public class HRGProduct {
}
