/*
 * Returns a random digit from 0 to 8 inclusive, using a new Random on each call.
 */
package com.jalrizo.gloco;

import java.util.Random;

public class RandomNumberGenerator
{
    public int RandomGenerator()
    {
        Random random = new Random();
        int randomNum = random.nextInt(9);
        return randomNum;
    }
}
