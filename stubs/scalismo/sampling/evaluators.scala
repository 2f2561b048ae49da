// Stand-in for the missing scalismo library.
package scalismo.sampling.evaluators

import scalismo.sampling.DistributionEvaluator

object ProductEvaluator {
  object implicits {
    implicit class ProductOf[A](e: DistributionEvaluator[A]) {
      def *(o: DistributionEvaluator[A]): DistributionEvaluator[A] = a => e.logValue(a) + o.logValue(a)
    }
  }
}
