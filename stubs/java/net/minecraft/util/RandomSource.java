// Stand-in for Minecraft's RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public void m_188584_(long s) { random.setSeed(s); }
            public double m_188500_() { return random.nextDouble(); }
            public float m_188501_() { return random.nextFloat(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
        };
    }

    void m_188584_(long seed);

    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    default int m_216332_(int min, int max) { return min + m_188503_(max - min + 1); }
}
