package dorladex.dorladex;

/**
 * How a graph axis is labelled: number of labels, the step between them and the rounding magnitude.
 */
class AxisScalingValues
{
    int numLabels;
    double step;
    double mag;
}
