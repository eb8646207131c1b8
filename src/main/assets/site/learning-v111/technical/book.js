// Placeholder book: 28 numbered cards.
window.MEOW_BOOK = {schema: 1, id: "stock-analysis-codex-v19", cards: Array.from({length: 28}, function (_, i) {
  return {id: "card-" + (i + 1), title: "technical " + (i + 1)};
})};
