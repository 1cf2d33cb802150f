/*
 * Shows a two-level list of information pages. With no "infoCategory" argument, it lists every
 * named category from InfoCategoryRepository. Choosing a category pushes another PagesFragment
 * built with that category. That fragment lists its elements' headings, and choosing a heading
 * pushes a PageFragment. The category argument, read in onCreate, decides which of the two
 * builders onViewCreated calls.
 */
package dk.oblarel.geoguide.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dk.oblarel.geoguide.R
import dk.oblarel.geoguide.adapters.PagesAdapter
import dk.oblarel.geoguide.models.InfoCategory
import dk.oblarel.geoguide.repositories.InfoCategoryRepository

class PagesFragment : BaseFragment() {

    /**
     * Null means the top-level list of all categories.
     */
    private var infoCategory: InfoCategory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            infoCategory = bundle.getParcelable("infoCategory")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        backButtonEnabled = true
        // The title is the category's name, empty if that name is null, or the "information"
        // string at the top level. For example, a category named "Parks" gives "Parks".
        toolbarTitleText = (
            infoCategory?.let { it.name ?: "" }
                ?: getString(R.string.information)
        )

        return inflater.inflate(R.layout.fragment_pages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (infoCategory != null) {
            // The !! is needed because a mutable property cannot be smart-cast after the null
            // check.
            createWithCategory(infoCategory!!)
        } else {
            requireContext().let { context ->
                InfoCategoryRepository(context).getAll().also { infoCategories ->
                    createWithCategories(infoCategories)
                }
            }
        }
    }

    private fun createWithCategories(infoCategories: List<InfoCategory>) {
        // Categories with a null or empty name are left out of the list. The click lookup searches
        // the unfiltered list by name, so it still finds the right entry. For example, with names
        // ["A", null, "B"], the list shows "A" and "B", and choosing "B" resolves to index 2.
        val mappedCategories = infoCategories.filter { infoCategory ->
            !infoCategory.name.isNullOrEmpty()
        }.map { infoCategory ->
            infoCategory.name!!
        }
        // With duplicate names, indexOfFirst always opens the first category that has the chosen
        // name.
        PagesAdapter(mappedCategories).also { adapter ->
            adapter.onInfoSelected.subscribe { title ->
                infoCategories.indexOfFirst { infoCategory ->
                    infoCategory.name == title
                }.also { index ->
                    goToFragment(newInstance(
                        infoCategories[index]
                    ), "PagesCategoryFragment")
                }
            }.also { disposable ->
                this.disposables.add(disposable)
            }
            requireView().findViewById<RecyclerView>(R.id.pages).adapter = adapter
        }
    }

    private fun createWithCategory(infoCategory: InfoCategory) {
        // Null headings become blank rows. A click matches on the same "" mapping, so two elements
        // sharing a heading, including two null ones, both open the first of them. Since every
        // title comes from this same list, indexOfFirst never returns -1 here.
        infoCategory.infoElements.map { infoElement ->
            infoElement.headingText ?: ""
        }.also { mappedInfo ->
            PagesAdapter(mappedInfo).also { adapter ->
                adapter.onInfoSelected.subscribe { title ->
                    infoCategory.infoElements.indexOfFirst { infoElement ->
                        (infoElement.headingText ?: "") == title
                    }.also { index ->
                        goToFragment(PageFragment.newInstance(
                            infoCategory.infoElements[index]
                        ),"InfoItemFragment")
                    }
                }.also { disposable ->
                    this.disposables.add(disposable)
                }
                requireView().findViewById<RecyclerView>(R.id.pages).adapter = adapter
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(infoCategory: InfoCategory): PagesFragment {
            // Passing the category in arguments makes it survive recreation and be read back in
            // onCreate.
            return PagesFragment().also { fragment ->
                val args = Bundle()
                args.putParcelable("infoCategory", infoCategory)
                fragment.arguments = args
            }
        }
    }
}
