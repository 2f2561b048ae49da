// Stand-in for the missing scalismo library.
package scalismo.faces.sampling.face.evaluators

import scalismo.faces.color.{ RGB, RGBA }
import scalismo.faces.image.PixelImage
import scalismo.faces.parameters.RenderParameter
import scalismo.faces.sampling.face.MoMoRenderer
import scalismo.sampling.DistributionEvaluator

object PixelEvaluators {
  case class IsotropicGaussianPixelEvaluator(sigma: Double) {
    def logValue(a: RGB, b: RGB): Double =
      -math.pow((a.toVector - b.toVector).norm / sigma, 2) / 2 - 1.5 * math.log(2 * math.Pi * sigma * sigma)

    def toDistributionEvaluator(reference: RGB): DistributionEvaluator[RGB] = logValue(reference, _)
  }

  case class ConstantPixelEvaluator(value: Double) extends DistributionEvaluator[RGB] {
    def logValue(pixel: RGB): Double = value
  }
}

case class IndependentPixelEvaluator(fg: PixelEvaluators.IsotropicGaussianPixelEvaluator, bg: DistributionEvaluator[RGB]) {
  def toDistributionEvaluator(target: PixelImage[RGBA]): DistributionEvaluator[PixelImage[RGBA]] = image =>
    (for (x <- 0 until image.width; y <- 0 until image.height) yield {
      val p = image(x, y)
      if (p.a > 0) fg.logValue(target(x, y).toRGB, p.toRGB) else bg.logValue(target(x, y).toRGB)
    }).sum
}

case class ImageRendererEvaluator(renderer: MoMoRenderer, imageEvaluator: DistributionEvaluator[PixelImage[RGBA]]) extends DistributionEvaluator[RenderParameter] {
  def logValue(parameter: RenderParameter): Double = imageEvaluator.logValue(renderer.renderImage(parameter))
}

object PriorEvaluators {
  private def gaussian(coefficients: Seq[Double], mean: Double, sdev: Double) =
    coefficients.map(c => -math.pow((c - mean) / sdev, 2) / 2 - math.log(sdev * math.sqrt(2 * math.Pi))).sum

  case class GaussianShapePrior(mean: Double, sdev: Double) extends DistributionEvaluator[RenderParameter] {
    def logValue(parameter: RenderParameter): Double = gaussian(parameter.momo.shape, mean, sdev)
  }

  case class GaussianTexturePrior(mean: Double, sdev: Double) extends DistributionEvaluator[RenderParameter] {
    def logValue(parameter: RenderParameter): Double = gaussian(parameter.momo.color, mean, sdev)
  }
}
