// Placeholder book: 63 numbered cards.
window.MEOW_BOOK = {schema: 1, id: "beginner-guide-v80", cards: Array.from({length: 63}, function (_, i) {
  return {id: "card-" + (i + 1), title: "beginner " + (i + 1)};
})};
