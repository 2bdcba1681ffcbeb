// Stand-in for Minecraft's Direction: the six block faces with axis, sign and unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, AxisDirection.NEGATIVE), UP(Axis.Y, AxisDirection.POSITIVE),
    NORTH(Axis.Z, AxisDirection.NEGATIVE), SOUTH(Axis.Z, AxisDirection.POSITIVE),
    WEST(Axis.X, AxisDirection.NEGATIVE), EAST(Axis.X, AxisDirection.POSITIVE);

    private final Axis axis;
    private final AxisDirection axisDirection;

    Direction(Axis axis, AxisDirection axisDirection) {
        this.axis = axis;
        this.axisDirection = axisDirection;
    }

    public Axis m_122434_() { return axis; }

    public AxisDirection m_122421_() { return axisDirection; }

    public int m_122429_() { return axis == Axis.X ? axisDirection.step : 0; }

    public int m_122430_() { return axis == Axis.Y ? axisDirection.step : 0; }

    public int m_122431_() { return axis == Axis.Z ? axisDirection.step : 0; }

    public enum Axis { X, Y, Z }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) { this.step = step; }

        public int m_122540_() { return step; }
    }
}
