// Stand-in for the missing scalismo library.
package scalismo.sampling

trait DistributionEvaluator[A] {
  def logValue(sample: A): Double
}
