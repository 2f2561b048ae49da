/*
 * Drives a live manual fitter window through its sliders and buttons, and checks the model's
 * current state, history and best fit after each step. The last test uses ManualFitterModel alone
 * with a constant evaluator to check best-fit ties and listener registration.
 */
package faces.tutorial

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import scalismo.faces.parameters.RenderParameter

class ManualFitterTest {
  /**
   * Disposing in finally keeps a failed assertion from leaving the window open for the tests that
   * follow.
   */
  private def withFitter(job: ManualFitter => Unit): Unit = {
    val fitter = ManualFitter.showManualFitter()
    try job(fitter) finally fitter.dispose()
  }

  @Test def start(): Unit = withFitter { fitter =>
    assertTrue(fitter.isShowing)
    assertEquals("Manual Fitter", fitter.getTitle)
    assertEquals(Seq(fitter.model.currentState), fitter.model.history)
  }

  @Test def fitByHand(): Unit = withFitter { fitter =>
    val start = fitter.model.currentState
    fitter.view.yawSlider.updateValue(0.3)
    val moved = fitter.model.currentState
    assertEquals(0.3, moved.parameter.pose.yaw, 0.01)
    assertEquals(start.parameter.copy(pose = start.parameter.pose.copy(yaw = moved.parameter.pose.yaw)), moved.parameter)
    assertTrue(moved.value > start.value)
    // One slider change gives a history of exactly two entries: the start and the moved state.
    assertEquals(Seq(start, moved), fitter.model.history)
    assertEquals(moved, fitter.model.bestFit)
    assertEquals("value: %10.0f".format(moved.value), fitter.view.valueView.getText)
  }

  @Test def reset(): Unit = withFitter { fitter =>
    val start = fitter.model.currentState
    fitter.view.shape1Slider.updateValue(2)
    fitter.view.resetButton.doClick()
    assertEquals(start, fitter.model.currentState)
    // The start, the shape change and the reset itself make three entries, so a reset adds a state
    // rather than dropping the history.
    assertEquals(3, fitter.model.history.size)
    assertEquals(500, fitter.view.shape1Slider.getValue)
  }

  @Test def resetToBest(): Unit = withFitter { fitter =>
    fitter.view.yawSlider.updateValue(0.3)
    val best = fitter.model.currentState
    fitter.view.yawSlider.updateValue(-1)
    fitter.view.resetBestButton.doClick()
    assertEquals(best, fitter.model.currentState)
    // The history holds four entries here: the start, yaw 0.3, yaw -1 and the jump back to the
    // best state.
    assertEquals(4, fitter.model.history.size)
  }

  @Test def modelAndPublisherRules(): Unit = {
    val start = RenderParameter.defaultSquare
    // With every log value 0, each state ties, so bestFit staying at start shows that a tie does
    // not replace it. The listener added twice must be told only once.
    val model = new ManualFitterModel(_ => 0.0, start)
    var told = 0
    val listener: ModelUpdateListener = _ => told += 1
    model.addChangeListener(listener)
    model.addChangeListener(listener)
    model.updateModel(start.copy(focalLength = 1))
    assertEquals(start, model.bestFit.parameter)
    assertEquals(1, told)
    model.removeChangeListener(listener)
    model.reset()
    assertEquals(1, told)
  }
}
