/*
 * Hosts the quiz navigation graph and passes the Quiz from the launching intent as the start
 * destination's arguments. The graph is inflated and set in code so that this argument bundle can
 * go with it. The activity also exposes one QuestionTimer shared by whatever runs inside it.
 */
package dk.oblarel.geoguide

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavHost
import androidx.navigation.fragment.NavHostFragment

import dk.oblarel.geoguide.models.Quiz
import dk.oblarel.geoguide.models.QuizKeys

class QuizActivity : AppCompatActivity(), NavHost {
    override fun getNavController(): NavController {
        // The navFragment view must hold a NavHostFragment, or this cast throws.
        return (supportFragmentManager.findFragmentById(R.id.navFragment) as NavHostFragment).navController
    }

    val questionTimer = QuestionTimer()


    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)
        val containerFragment = supportFragmentManager.findFragmentById(R.id.navFragment) as NavHostFragment
        val controller = containerFragment.navController

        val inflater = controller.navInflater
        val graph = inflater.inflate(R.navigation.navigation_quiz)

        // This cast throws if the extra is missing or is not a Quiz, and the quiz is passed on
        // under the same key.
        val selectedQuiz = intent.getSerializableExtra(QuizKeys.KEY_ARGUMENT_QUIZ) as Quiz

        val bundle = Bundle()
        bundle.putSerializable(QuizKeys.KEY_ARGUMENT_QUIZ, selectedQuiz)

        containerFragment.navController.setGraph(graph, bundle)

    }

}
